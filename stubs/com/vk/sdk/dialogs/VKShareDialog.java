// Stand-in for the VK SDK's share dialog: nothing is posted to VK. Its dialog shows the text, the
// link and the photos that would be shared.
package com.vk.sdk.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import com.vk.sdk.api.model.VKPhotoArray;

public class VKShareDialog extends DialogFragment {
	private CharSequence mText;
	private VKPhotoArray mPhotos;
	private String mLinkTitle;
	private String mLinkUrl;

	public VKShareDialog setText(CharSequence text) {
		mText = text;
		return this;
	}

	public VKShareDialog setUploadedPhotos(VKPhotoArray photos) {
		mPhotos = photos;
		return this;
	}

	public VKShareDialog setAttachmentLink(String linkTitle, String linkUrl) {
		mLinkTitle = linkTitle;
		mLinkUrl = linkUrl;
		return this;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String message = mText + "\n" + mLinkTitle + " " + mLinkUrl
				+ (mPhotos == null ? "" : "\n" + TextUtils.join(", ", mPhotos));
		return new AlertDialog.Builder(getActivity())
				.setMessage(message)
				.setNeutralButton(android.R.string.ok, null)
				.create();
	}
}
