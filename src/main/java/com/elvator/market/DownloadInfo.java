/*
 * Holds one download task's id, state, local path and byte counts, with getProgress deriving a
 * whole percentage from the two sizes.
 */
package com.elvator.market;

public final class DownloadInfo
{
	private int id = -1;
	private String path;
	private long totalSize;
	private int state;
	private long downloadedSize;

	public DownloadInfo(int id, int state, String path,
			long totalSize, long downloadedSize)
    {
		this.id = id;
    	this.state = state;
    	this.path = path;
    	this.totalSize = totalSize;
    	this.downloadedSize = downloadedSize;
    }

	public final int getId()
	{
		return this.id;
	}

	  public final void setTotalSize(long totalSize)
	  {
	    this.totalSize = totalSize;
	  }

	  public final int getState()
	  {
	    return this.state;
	  }

	  public final void setDownloadedSize(long downloadedSize)
	  {
	    this.downloadedSize = downloadedSize;
	  }

	  public final String getPath()
	  {
	    return this.path;
	  }

	  public final int getProgress()
	  {
	    // Multiplying before dividing keeps integer precision, so 512 of 2048 bytes gives 25; a
	    // zero or negative total gives 0 instead of dividing by zero.
	    if (this.totalSize <= 0L)
	      return 0;
	    return (int)(this.downloadedSize * 100L / this.totalSize);
	  }
}
