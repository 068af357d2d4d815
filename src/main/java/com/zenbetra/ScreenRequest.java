package com.zenbetra;

import unnamed.BaseScreen;

/**
 * Where a screen was opened from, so that Back can rebuild that screen and page.
 */
public final class ScreenRequest {
	/**
	 * The screen that Back rebuilds. categoryId, keyword, singer and page restore what that screen
	 * showed.
	 */
	public BaseScreen source;
	public int categoryId;
	public String keyword;
	public String singer;
	public int page;
	/** A song id, for a song screen source. */
	public int songId;
	/** The request the source screen itself was opened with. */
	public ScreenRequest sourceRequest;

	public ScreenRequest(BaseScreen source, int categoryId, String keyword, String singer, int page,
			int songId, ScreenRequest sourceRequest) {
		this.source = source;
		this.categoryId = categoryId;
		this.keyword = keyword;
		this.singer = singer;
		this.page = page;
		this.songId = songId;
		this.sourceRequest = sourceRequest;
	}
}
