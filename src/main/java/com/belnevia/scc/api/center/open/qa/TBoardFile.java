package com.belnevia.scc.api.center.open.qa;

/** Server data type (API model), carried as JSON. */
public class TBoardFile {
	private long fileId;
	private TBoardFileType type;

	public long getFileId() {
		return fileId;
	}

	public void setFileId(long fileId) {
		this.fileId = fileId;
	}

	public TBoardFileType getType() {
		return type;
	}

	public void setType(TBoardFileType type) {
		this.type = type;
	}
}
