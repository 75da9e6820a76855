/*
 * Posts a status with optional mentioned friends and an optional local image to a group ("gId"),
 * an event ("eId") or an account's wall ("aId", or the current user when it is absent). onCreate
 * sets up the views and buttons, and with "isUploadImage" set it opens the image picker at once.
 * The friend picker and the image picker report back to onActivityResult, which stores invitedIds
 * and selectedPath in fields that the post button reads later. getPath turns a picked content URI
 * into a file path by querying MediaStore.
 */
package net.callalin.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.callalin.R;
import net.callalin.common.ApplicationManager;
import net.callalin.service.HeaderService;
import net.callalin.service.PrivacyService;
import net.callalin.task.PostEventWallTask;
import net.callalin.task.PostGroupWallTask;
import net.callalin.task.PostStatusTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import net.callalin.util.Logger;
import net.callalin.util.StringUtil;

public class UpdateStatusActivity extends Activity {

	private Button postBtn;
	private ImageButton addFriendBtn;
	private EditText statusText;
	/**
	 * Ids from the friend picker, replaced by each picker result, and possibly null.
	 */
	private ArrayList<String> invitedIds;
	/**
	 * Rebuilt on each post tap from invitedIds into a comma-terminated list.
	 */
	private StringBuilder postMention = new StringBuilder();

	ImageView sharedImage;
	ImageView closeImg;
	TextView imageInfo;
	ImageView accountImg;
	/**
	 * Null until an image is picked, and "" after the image is removed or rejected. Both values
	 * mean no image.
	 */
	private String selectedPath;
	String imageName;
	/**
	 * Recomputed from selectedPath just before posting, so the value sent always matches whether a
	 * path is present.
	 */
	boolean isUploadImage;
	private ImageLoader imageLoader = ApplicationManager.getImageLoader();

	RelativeLayout sharedImageLayout;
	private ImageButton uploadImageBtn;
	private ImageButton privacyImageBtn;
	private String privacyId = "1";

	@Override
	public void onCreate(Bundle icicle) {
		try {
			super.onCreate(icicle);
			setContentView(R.layout.update_status);
			Bundle bundle = getIntent().getExtras();
			isUploadImage = bundle.getBoolean("isUploadImage");

			final String groupId = bundle.getString("gId");
			final String eventId = bundle.getString("eId");

			// If "aId" is not numeric, parseLong throws, and the outer catch logs it before any
			// listener is set.
			final long accountId;
			if (bundle.getString("aId") != null) {
				accountId = Long.parseLong(bundle.getString("aId"));
			} else {
				accountId = ApplicationManager.getId();
			}

			postBtn = (Button) findViewById(R.id.postBtn);
			accountImg = (ImageView) findViewById(R.id.accountImg);

			imageLoader.displayImage(StringUtil.loadProfileImagePath(
					ApplicationManager.getId(),
					ApplicationManager.getImageId()), accountImg);
			privacyImageBtn = (ImageButton) findViewById(R.id.privacySpinner);
			PrivacyService.createPrivacyOptions(privacyImageBtn, UpdateStatusActivity.this);
			// Privacy applies only to posts on the user's own wall
			if (StringUtil.isEmpty(groupId)
					&& StringUtil.isEmpty(eventId)
					&& accountId == ApplicationManager.getId()) {
				privacyImageBtn.setVisibility(View.VISIBLE);
			} else {
				privacyImageBtn.setVisibility(View.GONE);
			}
			statusText = (EditText) findViewById(R.id.statusTxt);
			addFriendBtn = (ImageButton) findViewById(R.id.addFriendsBtn);
			uploadImageBtn = (ImageButton) findViewById(R.id.uploadImageBtn);

			// The picker opens at once. Its result comes back through onActivityResult.
			if (isUploadImage) {
				uploadImageBtn.setVisibility(View.VISIBLE);
				startUpload();
			}
			addFriendBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(UpdateStatusActivity.this,
							ViewFriendsActivity.class);
					Bundle b = new Bundle();
					if (invitedIds != null) {
						b.putStringArrayList("peopleWillBeThere",
								invitedIds);
					}

					b.putBoolean("isCommingFromStatus", true);
					intent.putExtras(b);
					startActivityForResult(intent, ApplicationManager.VIEW_FRIENDS_REQUEST_CODE);
				}
			});

			postBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Cleared first so that repeated taps do not pile up mentions. For invitedIds
					// ["4","9"] this gives "4,9,".
					postMention.setLength(0);
					if (invitedIds != null && invitedIds.size() != 0) {
						for (String id : invitedIds) {
							postMention.append(id + ",");
						}
					}

					// Nothing is posted, and no message is shown, when both the text and the image
					// are empty.
					if (StringUtil.isNotEmpty(statusText.getText().toString())
							|| StringUtil.isNotEmpty(selectedPath)) {
						// Needed because the close button clears selectedPath without resetting
						// the flag, and the upload button sets the flag even if the picker is
						// cancelled.
						isUploadImage = StringUtil.isNotEmpty(selectedPath);
						// A group id wins over an event id, and an event id wins over the wall.
						// Only the wall post sends privacyId and accountId.
						if(groupId!=null && !"".equals(groupId)){
				        	PostGroupWallTask postGroupWallTask=new PostGroupWallTask();
				        	postGroupWallTask.setApplicationContext(UpdateStatusActivity.this);
				        	postGroupWallTask.execute(groupId, statusText.getText().toString(),postMention.toString(),isUploadImage+"",selectedPath);
				        }else if(eventId!=null && !"".equals(eventId)){
				        	PostEventWallTask postEventWallTask=new PostEventWallTask();
				        	postEventWallTask.setApplicationContext(UpdateStatusActivity.this);
				        	postEventWallTask.execute(eventId, statusText.getText().toString(),postMention.toString(),isUploadImage+"",selectedPath);
				        }else{
							PostStatusTask postStatusTask = new PostStatusTask();
							postStatusTask.setApplicationContext(UpdateStatusActivity.this);
							postStatusTask.execute(statusText.getText().toString(),
									postMention.toString(), privacyId, isUploadImage
											+ "", selectedPath, accountId + "");
				        	}

					}

				}
			});
			RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
			if (headerLayout != null) {
				HeaderService.loadHeader(headerLayout);

			}
			uploadImageBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startUpload();
					// Set after the picker starts. The post handler recomputes it anyway.
					isUploadImage = true;
				}
			});
		} catch (Exception x) {
			Logger.error(x);
		}
	}

	/**
	 * Asks for an image from external storage through a chooser. The result arrives in
	 * onActivityResult under UPLOAD_PHOTO_REQUEST_CODE.
	 */
	private void startUpload() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(
					Intent.createChooser(intent, getString(R.string.select_image)),
					ApplicationManager.UPLOAD_PHOTO_REQUEST_CODE);
		} catch (Exception x) {
			Logger.error(x);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (resultCode == RESULT_OK) {
				// Replaces any earlier choice, and the list may be null if the picker returned
				// none.
				if (requestCode == ApplicationManager.VIEW_FRIENDS_REQUEST_CODE) {
					Bundle b = data.getExtras();
					invitedIds = b
							.getStringArrayList("peopleWillBeThere");
				} else if (requestCode == ApplicationManager.UPLOAD_PHOTO_REQUEST_CODE) {
					Uri selectedImageUri = data.getData();

					String filemanagerstring = selectedImageUri.getPath();

					String selectedImagePath = getPath(selectedImageUri);

					// Prefer the media store path, fall back to the raw URI path
					if (selectedImagePath != null) {
						selectedPath = selectedImagePath;
					} else if (filemanagerstring != null) {
						selectedPath = filemanagerstring;
					}
					// If both lookups return null, selectedPath keeps its earlier value and that
					// image is shown again.
					if (selectedPath != null) {

						// Only local images can be attached
						if (!selectedPath.startsWith("http://")
								&& !selectedPath.startsWith("https://")) {

						
						sharedImageLayout = (RelativeLayout) findViewById(R.id.sharedImageLayout);
						sharedImageLayout.setVisibility(View.VISIBLE);
						sharedImage = (ImageView) findViewById(R.id.sharedImage);
						imageLoader.displayImage("file://" + selectedPath, sharedImage);
						closeImg = (ImageView) findViewById(R.id.closeImg);
						imageInfo = (TextView) findViewById(R.id.imageInfo);
						// Keeps the text after the last '/'. For example "/sdcard/DCIM/a.jpg"
						// shows as "a.jpg".
						imageName = selectedPath.substring(selectedPath
								.lastIndexOf("/") + 1, selectedPath.length());

						// Removing the image clears selectedPath, so the next post sends no image.
						closeImg.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								sharedImageLayout.setVisibility(View.GONE);
								imageName = "";
								selectedPath = "";

							}
						});
						imageInfo.setText(imageName);
						
						}else{
							// A rejected path is cleared, so the post button treats the post as
							// having no image.
							Toast.makeText(UpdateStatusActivity.this, "Please Select another Photo", Toast.LENGTH_SHORT).show();
							imageName = "";
							selectedPath = "";
							
							
						}
					}

				}
			}
		} catch (Exception x) {
			Logger.error(x);
		}
	}

	/**
	 * Returns the file path in the DATA column of the first row. It returns null when the query
	 * gives no cursor. On an exception, such as an empty cursor or a missing column, the exception
	 * is logged and null is returned.
	 */
	private String getPath(Uri uri) {
		String fileUri = null;
		try {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, projection, null, null, null);

			if (cursor != null) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				fileUri = cursor.getString(column_index);
			}

		} catch (Exception x) {
			Logger.error(x);
		}
		return fileUri;

	}

	/**
	 * Defaults to "1" and is sent only with posts to an account's wall.
	 */
	public String getPrivacyId() {
		return privacyId;
	}

	public void setPrivacyId(String privacyId) {
		this.privacyId = privacyId;
	}

}
