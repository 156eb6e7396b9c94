package com.elnoren.share.document;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * What to share and where: platform picks the handler, url (or listParm, the pairs sent for a
 * generated url) is what the share points at.
 */
public class ShareBean {
	private int platform;
	private int type;
	private String title;
	private String content;
	private String url;
	private List<NameValuePair> listParm;

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<NameValuePair> getListParm() {
		return listParm;
	}

	public void setListParm(List<NameValuePair> listParm) {
		this.listParm = listParm;
	}
}
