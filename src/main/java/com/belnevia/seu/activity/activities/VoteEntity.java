package com.belnevia.seu.activity.activities;

import java.io.Serializable;

/**
 * One vote option: its id, text and vote count, and whether the user has ticked it.
 */
public class VoteEntity implements Serializable {
	private String idVoteItem = "";
	private String voteItem = "";
	private String numVote = "0";
	private boolean selected;

	public String getIdVoteItem() {
		return idVoteItem;
	}

	public void setIdVoteItem(String idVoteItem) {
		this.idVoteItem = idVoteItem;
	}

	public String getVoteItem() {
		return voteItem;
	}

	public void setVoteItem(String voteItem) {
		this.voteItem = voteItem;
	}

	public String getNumVote() {
		return numVote;
	}

	public void setNumVote(String numVote) {
		this.numVote = numVote;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
