// Stand-in for the VK SDK: a photo already uploaded to VK, named by its attachment id.
package com.vk.sdk.api.model;

public class VKApiPhoto {
	public final String attachment;

	public VKApiPhoto(String attachment) {
		this.attachment = attachment;
	}

	@Override
	public String toString() {
		return attachment;
	}
}
