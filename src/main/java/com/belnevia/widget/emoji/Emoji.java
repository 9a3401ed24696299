package com.belnevia.widget.emoji;

/**
 * One face: the drawable that shows it and the character that stands for it in text.
 */
public class Emoji {
	private final int id;
	private final String character;

	public Emoji(int id, String character) {
		this.id = id;
		this.character = character;
	}

	public int getId() {
		return id;
	}

	public String getCharacter() {
		return character;
	}
}
