/*
 * Holds one downloads row as read by the helper's list queries, with a getter for each value and
 * no setters, so a record never changes after construction and a fresh query is needed to see
 * later progress.
 */
package org.welsavan.fastvideodownloader;

public class Downloads_data {
	private int id,status,hash,end_time;
	private  String file_name,file_size,downloaded_size,url,average_speed,time_taken,local_uri,downloaded_last;

	/**
	 * Argument order is id, name, total size, downloaded size, url, speed, time taken, status,
	 * local path, hash, end time and last-interval bytes, which is not the table's column order.
	 */
	public Downloads_data(int id, String file_name, String file_size,
			String downloaded_size, String url, String average_speed,
			String time_taken,int status, String local_uri, int hash,int end_time,String downloaded_last) {
		super();
		this.id = id;
		this.file_name = file_name;
		this.file_size = file_size;
		this.downloaded_size = downloaded_size;
		this.url = url;
		this.average_speed = average_speed;
		this.time_taken = time_taken;
		this.status = status;
		this.local_uri = local_uri;
		this.hash = hash;
		this.end_time=end_time;
		this.downloaded_last=downloaded_last;
	}

	public int getId() {
		return id;
	}

	public String getFile_name() {
		return file_name;
	}

	public String getFile_size() {
		return file_size;
	}

	public String getDownloaded_size() {
		return downloaded_size;
	}

	public String getUrl() {
		return url;
	}

	public String getAverage_speed() {
		return average_speed;
	}

	public String getTime_taken() {
		return time_taken;
	}

	public String getLocal_uri() {
		return local_uri;
	}

	public int getHash() {
		return hash;
	}

	public int getStatus() {
		return status;
	}

	public int getEnd_time() {
		return end_time;
	}

	public String getDownloaded_last() {
		return downloaded_last;
	}
}
