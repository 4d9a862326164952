package com.elvator.market;

public final class DownloadInfo
{
	private int id = -1;
	private String path;
	private long totalSize;
	private int state;
	private long downloadedSize;

	public DownloadInfo(int paramInt1, int paramInt2, String paramString,
			long paramLong1, long paramLong2)
    {
		this.id = paramInt1;
    	this.state = paramInt2;
    	this.path = paramString;
    	this.totalSize = paramLong1;
    	this.downloadedSize = paramLong2;
    }

	public final int getId()
	{
		return this.id;
	}

	  public final void setTotalSize(long paramLong)
	  {
	    this.totalSize = paramLong;
	  }

	  public final int getState()
	  {
	    return this.state;
	  }

	  public final void setDownloadedSize(long paramLong)
	  {
	    this.downloadedSize = paramLong;
	  }

	  public final String getPath()
	  {
	    return this.path;
	  }

	  public final int getProgress()
	  {
	    if (this.totalSize <= 0L)
	      return 0;
	    return (int)(this.downloadedSize * 100L / this.totalSize);
	  }
}
