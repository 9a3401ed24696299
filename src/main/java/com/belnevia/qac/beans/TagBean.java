/*
 * Holds one tag's id, name, background and text-color resource ids and selected flag, with a
 * setter for each. hashCode uses only id and name, which equals also compares, so equal tags
 * always share a hash. Flipping selected keeps the hash but breaks equality.
 */
package com.belnevia.qac.beans;

import java.io.Serializable;

/**
 * One tag of the picker. Copies are compared by value, selection included, to tell whether the
 * user changed anything.
 */
public class TagBean implements Serializable {
	private int id;
	private String name;
	private int bgRes;
	private int colorRes;
	private int selectedColorRes;
	private boolean selected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getBgRes() {
		return bgRes;
	}

	public void setBgRes(int bgRes) {
		this.bgRes = bgRes;
	}

	public int getColorRes() {
		return colorRes;
	}

	public void setColorRes(int colorRes) {
		this.colorRes = colorRes;
	}

	public int getSelectedColorRes() {
		return selectedColorRes;
	}

	public void setSelectedColorRes(int selectedColorRes) {
		this.selectedColorRes = selectedColorRes;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TagBean)) {
			return false;
		}
		TagBean t = (TagBean) o;
		// The names are compared null-safely, so two null names match.
		return id == t.id && selected == t.selected && bgRes == t.bgRes && colorRes == t.colorRes
				&& selectedColorRes == t.selectedColorRes && (name == null ? t.name == null : name.equals(t.name));
	}

	@Override
	public int hashCode() {
		// Example: id 2 with a null name hashes to 62.
		return id * 31 + (name == null ? 0 : name.hashCode());
	}
}
