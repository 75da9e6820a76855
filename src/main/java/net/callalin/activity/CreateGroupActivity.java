/*
 * Form for creating a group or, when the starting intent carries extras, editing one. onCreate
 * binds the views and sets up the privacy button. In edit mode it also fills the form from a
 * LoadSingleGroupTask result, which replaces the privacy id as well. chooseFile starts an image
 * picker whose answer comes back to onActivityResult, which turns the content URI into a file path
 * through getPath and stores the path and name. submit clears old errors, validates name and
 * description, then passes the form values, privacy id, image path and group id to CreateGroupTask
 * in a fixed order.
 */
package net.callalin.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import net.callalin.R;
import net.callalin.common.ApplicationManager;
import net.callalin.dto.SystemGroupDto;
import net.callalin.service.PrivacyService;
import net.callalin.task.CreateGroupTask;
import net.callalin.task.LoadSingleGroupTask;
import net.callalin.util.Logger;

public class CreateGroupActivity extends Activity {

	private EditText groupNameEditText; 
	private EditText descriptionEditText; 
	private CheckBox adminApprovalChkBox;
	private CheckBox memberCanCreateEventChkBox; 
	private CheckBox memberCanUploadPhotosChkBox; 
	private CheckBox memberCanUploadFilesChkBox; 
	private CheckBox memberCanInviteFriendsChkBox; 
	private TextView adminApprovalTextView_ar;
	private TextView memberCanCreateEventTextView_ar;
	private TextView memberCanUploadPhotosTextView_ar; 
	private TextView memberCanUploadFilesTextView_ar;  
	private TextView memberCanInviteFriendsTextView_ar; 
	Button upload ; 
	private ImageButton privacySpinner; 
	/**
	 * Sent as the last argument to CreateGroupTask. It keeps "0" unless the intent has extras;
	 * then it takes the "gId" string, which is null when that key is absent.
	 */
	private String groupId = "0"; 
	private SystemGroupDto groupDto; 
	/**
	 * File path of the picked image: null until an image is picked, "" after a refused pick, and
	 * passed to CreateGroupTask as it stands.
	 */
	private String selectedPath; 
	private String imageName; 
	/**
	 * Privacy value sent by submit. It starts as "1", is replaced by the loaded group's privacy id
	 * in edit mode, and can be changed through setPrivacyId.
	 */
	private String privacyId = "1"; 
	private TextView imageNameTextView; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.create_group);
			// Keeps the soft keyboard closed when the form opens, even though the form starts with
			// text fields.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
			String displayLanguage = Locale.getDefault().getLanguage();
			// Locale.getLanguage returns the bare language code, so only locales whose language is
			// "ar" take the label wiring in textViewsInArabic.
			boolean isArabic = displayLanguage.equals("ar") ; 
			privacySpinner = (ImageButton) findViewById(R.id.createGroupPrivacySpinner); 
			PrivacyService.createPrivacyOptions(privacySpinner,this);
			groupNameEditText = (EditText) findViewById(R.id.createGroupGroupNameEditText); 
			descriptionEditText = (EditText) findViewById(R.id.createGroupDescriptionEditText); 
			adminApprovalChkBox = (CheckBox) findViewById(R.id.createGroupAdminApprovalChkBox); 
			memberCanCreateEventChkBox = (CheckBox) findViewById(R.id.createGroupMemberCanCreateEventChk); 
			memberCanUploadPhotosChkBox = (CheckBox) findViewById(R.id.createGroupMemberCanUploadPhotosChk); 
			memberCanUploadFilesChkBox = (CheckBox) findViewById(R.id.createGroupMemberCanUploadFilesChk); 
			memberCanInviteFriendsChkBox = (CheckBox) findViewById(R.id.createGroupMemberCanInviteFriendsChk); 
			imageNameTextView = (TextView) findViewById(R.id.imageNameTextView); 


			if( imageName != null){
				imageNameTextView.setText(imageName);
			}

			// Runs after the checkboxes are bound because the label listeners it attaches use
			// those fields.
			if (isArabic) {
				textViewsInArabic();
			} 

			Bundle extras = getIntent().getExtras();

			// Any extras at all, not just "gId", switch the form into edit mode: the header text
			// is changed and the group is loaded.
			if (extras != null) {

				try{
					TextView header = (TextView) findViewById(R.id.createGroupCreateGroup); 
					header.setText(getResources().getString(R.string.edit_group));
					groupId = extras.getString("gId"); 		
					// The fields are filled when LoadSingleGroupTask has finished, without holding
					// up onCreate. If loading fails, the error is logged and the fields stay empty.
					new LoadSingleGroupTask() {
						@Override
						protected void onPostExecute(SystemGroupDto loaded) {
							groupDto = loaded; 
							if( groupDto != null){
								groupNameEditText.setText(groupDto.getName());
								descriptionEditText.setText(groupDto.getDescription()); 
								adminApprovalChkBox.setChecked(groupDto.getRequireApproved()); 
								memberCanCreateEventChkBox.setChecked(groupDto.getCreateEvent()); 
								memberCanUploadPhotosChkBox.setChecked(groupDto.getUploadPhoto()); 
								memberCanUploadFilesChkBox.setChecked(groupDto.getUploadFile()); 
								memberCanInviteFriendsChkBox.setChecked(groupDto.getInviteFriend());
								// Stored as a string because submit passes every value to
								// CreateGroupTask as a string.
								privacyId = String.valueOf(groupDto.getPrivacyId()); 
								PrivacyService.initPrivacyImageButton(privacySpinner, groupDto.getPrivacyId());
							}
						}
					}.execute(groupId);

				} catch (Throwable ex) {
					Logger.error(ex);
				} 

			} 

		} catch (Throwable x) {
			Logger.error(x);
		} 
	}
	
	/**
	 * choose an image from the device for uploading. 
	 * @param view
	 * 		the view that was clicked
	 */

	public void chooseFile(View view){
		try {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// The request code lets onActivityResult recognise this answer; results with other
			// request codes are ignored there.
			startActivityForResult(Intent.createChooser(intent,
					getResources().getString(R.string.select_image)), ApplicationManager.UPLOAD_PHOTO_REQUEST_CODE);
		} catch (Throwable x) {
			Logger.error(x);
		} 
	} 
	
	/**
	 * Stores the path and name of the image picked in chooseFile; remote images and images with no
	 * file path are rejected.
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves the earlier path and name unchanged.
		if (resultCode == RESULT_OK) {
			try { 
				// If the result carries no intent, data is null, this line throws and the catch
				// below logs it before any field is changed.
				Uri selectedImageUri = data.getData(); 
				if(requestCode == ApplicationManager.UPLOAD_PHOTO_REQUEST_CODE){
					selectedPath = getPath(selectedImageUri); 
					// An image with no file path, or whose path is a web URL, is refused. Name,
					// path and shown name are reset to empty so an earlier pick is not submitted
					// with the form.
					if( selectedPath == null || selectedPath.startsWith("http://") || selectedPath.startsWith("https://")) {
						Toast.makeText(this, "Please Select another Photo" , Toast.LENGTH_SHORT ).show();
						imageName = ""  ; 
						selectedPath = "";
						imageNameTextView.setText(imageName);
					}else{
						// Example: the path /sdcard/pics/cat.jpg parses to the segments sdcard,
						// pics and cat.jpg, so imageName becomes "cat.jpg".
						Uri uri =Uri.parse(selectedPath); 
						imageName = uri.getLastPathSegment().toString(); 
						imageNameTextView.setText(imageName);
					}
				} 
			} catch (Throwable x) {
				Logger.error(x);
			} 
		}
	}

	/**
	 * get path of the selected file. 
	 * @param uri
	 * 		content uri of the file which is selected for uploading
	 */

	private String getPath(Uri uri) { 
		// Stays null if the query or column lookup throws. onActivityResult then refuses the
		// pick.
		String path = null ; 
		Cursor cursor = null;
		try{
			// Asks only for the MediaStore DATA column, which holds the file path of a media
			// image.
			String[] projection = { MediaStore.Images.Media.DATA };
			// If the provider returns no cursor, the next line throws and the catch leaves path
			// null.
			cursor = this.getContentResolver().query(uri, projection,
					null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// On an empty result moveToFirst returns false and getString below throws, so path
			// stays null.
			cursor.moveToFirst();
			path= cursor.getString(column_index);
		} catch (Throwable x) {
			Logger.error(x);
		} finally {
			// Closed in finally so the cursor is released whether or not the lookup succeeded.
			if (cursor != null) {
				cursor.close();
			}
		}
		return  path;

	}
	
	/**
	 * In Arabic layouts, makes each label toggle its checkbox when tapped.
	 */

	private void textViewsInArabic() {

		try {
			// These labels are looked up only here, so the fields stay null in non-Arabic locales.
			adminApprovalTextView_ar = (TextView) findViewById(R.id.createGroupAdminApprovalTextView);
			memberCanCreateEventTextView_ar = (TextView) findViewById(R.id.createGroupMemberCanCreateEventTextView);
			memberCanUploadPhotosTextView_ar = (TextView) findViewById(R.id.createGroupMemberCanUploadPhotosTextView);
			memberCanUploadFilesTextView_ar = (TextView) findViewById(R.id.createGroupMemberCanUploadFilesTextView);
			memberCanInviteFriendsTextView_ar = (TextView) findViewById(R.id.createGroupMemberCanInviteFriendsTextView);

			// The checkbox state is read at click time, so repeated taps on a label alternate
			// between checked and unchecked.
			adminApprovalTextView_ar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					adminApprovalChkBox.setChecked(! adminApprovalChkBox.isChecked());
				}
			});
			memberCanCreateEventTextView_ar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					memberCanCreateEventChkBox.setChecked(! memberCanCreateEventChkBox.isChecked());
				}
			});

			memberCanUploadPhotosTextView_ar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					memberCanUploadPhotosChkBox.setChecked(! memberCanUploadPhotosChkBox.isChecked());
				}
			});
			memberCanUploadFilesTextView_ar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					memberCanUploadFilesChkBox.setChecked(! memberCanUploadFilesChkBox.isChecked());
				}
			});
			memberCanInviteFriendsTextView_ar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					memberCanInviteFriendsChkBox.setChecked(! memberCanInviteFriendsChkBox.isChecked());
				}
			});

		} catch (Throwable x) {
			Logger.error(x);
		} 

	}
	
	/**
	 * checks is valid or not.
	 * checks whether the entered text is empty or not.
	 * @return
	 * 		true if not empty.
	 * 		else return false
	 */

	private boolean isValid() {

		boolean isValid = true;
		try {
			// Both fields are checked with no early return, so an empty name and an empty
			// description each get their error at once. Example: name "Team" with an empty
			// description marks only the description and returns false.
			if (groupNameEditText.getText() == null 
					|| groupNameEditText.getText().toString().length() == 0) {
				groupNameEditText.setError(getResources().getString(R.string.validaion_error));
				isValid = false;
			}

			if (descriptionEditText.getText() == null
					|| descriptionEditText.getText().toString().length() == 0) {
				descriptionEditText.setError(getResources().getString(R.string.validaion_error));
				isValid = false;
			}

		} catch (Throwable x) {
			// Any exception counts as invalid, so submit sends nothing.
			isValid = false;
			Logger.error(x);
		} 

		return isValid;
	}
	
	/**
	 * Clears the validation errors set by isValid.
	 */

	private void clearValidationError() {

		try {

			groupNameEditText.setError(null);
			descriptionEditText.setError(null);
		} catch (Throwable x) {
			Logger.error(x);
		} 

	}
	
	/**
	 * submit the entered details regarding creation of Group to back-end.
	 * Call CreateGroupTask to create a Group
	 */

	public void submit(View view) {

		try {

			// Errors from an earlier attempt are cleared first; isValid then sets them again only
			// on fields that are still empty.
			clearValidationError();
			if (isValid()) {
				CreateGroupTask createGroupTask = new CreateGroupTask();
				createGroupTask.setApplicationContext(this);
				// The argument order is fixed: name and description come first. Seven flags
				// follow, written as "true" or "false" by adding "" to a boolean, and two of them
				// are the constant "true". Last come privacyId, selectedPath and groupId. Values
				// are read at tap time, so a privacy change made through setPrivacyId before the
				// tap is what gets sent.
				createGroupTask.execute(groupNameEditText.getText().toString(), 
						descriptionEditText.getText().toString(), 
						adminApprovalChkBox.isChecked() + "",
						"true",
						memberCanCreateEventChkBox.isChecked() + "",
						"true",
						memberCanUploadPhotosChkBox.isChecked() + "",
						memberCanUploadFilesChkBox.isChecked() + "",
						memberCanInviteFriendsChkBox.isChecked() + "",
						privacyId,
						selectedPath,
						groupId
						);
			}
		} catch (Throwable x) {
			Logger.error(x);
		} 

	}

	/**
	 * Public accessors for the privacy value; submit reads the field directly.
	 */
	public String getPrivacyId() {
		return privacyId;
	}

	public void setPrivacyId(String privacyId) {
		this.privacyId = privacyId;
	} 


}
