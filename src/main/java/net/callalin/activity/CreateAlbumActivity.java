/*
 * Lets the user create an album, update one, or add photos to one, with the mode taken from the
 * "act" extra. onCreate reads the extras, sets up the privacy button unless a group id is given,
 * fills the form from a passed or loaded album, and wires two buttons. The upload button and the
 * "addPhotos" mode both open the image picker with request code 1, and onActivityResult turns its
 * "|"-joined result into selectedPaths and shows them. Saving joins selectedPaths again, validates
 * per mode, and hands the form, albumId, privacyId and groupId to CreateAlbumTask.
 */
package net.callalin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import net.callalin.R;
import net.callalin.adapter.SelectedPhotoAdapter;
import net.callalin.common.AlertDialogManager;
import net.callalin.common.ApplicationManager;
import net.callalin.dto.PhotoAlbumDto;
import net.callalin.service.PrivacyService;
import net.callalin.task.CreateAlbumTask;
import net.callalin.task.LoadSingleAlbumTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import net.callalin.util.Logger;
import net.callalin.util.StringUtil;

public class CreateAlbumActivity extends Activity {

	private EditText albumName;
	private EditText albumDescription;
	private ImageButton uploadBtn;
	private Button saveAlbumBtn;
	private ImageButton privacyImageBtn;
	/**
	 * Replaced as a whole by each accepted picker result and read by the save button.
	 */
	ArrayList<String> selectedPaths = new ArrayList<String>();
	/**
	 * Stays "0" unless an album is shown or an id arrives in the extras, and is sent to
	 * CreateAlbumTask as is.
	 */
	private String albumId = "0";
	/**
	 * Defaults to "1", and showAlbum also falls back to "1" when the album's privacy id is zero or
	 * less.
	 */
	private String privacyId = "1";
	private String groupId = "0";

	private ImageLoader imageLoader = ApplicationManager.getImageLoader();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {

			super.onCreate(savedInstanceState);
			setContentView(R.layout.create_album);
			Bundle b = getIntent().getExtras();
			String act = b.getString("act");
			// Keeps "0" when the extra is absent.
			groupId = b.getString("gId", groupId);
			Logger.debug("groupId :" + groupId);
			albumName = (EditText) findViewById(R.id.albName);
			albumDescription = (EditText) findViewById(R.id.albDesc);
			uploadBtn = (ImageButton) findViewById(R.id.uploadBtn);
			saveAlbumBtn = (Button) findViewById(R.id.saveAlb);
			privacyImageBtn = (ImageButton) findViewById(R.id.privacySpinner);
			// A real group id (not empty and not "0") hides the privacy control, so privacyId
			// keeps its default for group albums.
			if (StringUtil.isNotEmpty(groupId) && !groupId.equals("0")) {
				privacyImageBtn.setVisibility(View.GONE);
			} else {

				PrivacyService.createPrivacyOptions(privacyImageBtn, CreateAlbumActivity.this);

			}
			if (StringUtil.isNotEmpty(act) && !act.equals("new")) {
				// An album passed in the extras is shown as is; only otherwise is it fetched by
				// "albumId", and shown when the task has loaded it.
				if (b.getSerializable("album") != null) {
					showAlbum((PhotoAlbumDto) b.getSerializable("album"));
				} else {
					try {
						albumId = b.getString("albumId");
						new LoadSingleAlbumTask(CreateAlbumActivity.this) {
							@Override
							protected void onPostExecute(PhotoAlbumDto albumDto) {
								showAlbum(albumDto);
							}
						}.execute(albumId);
					} catch (Throwable e) {
						Logger.error(e);
					}
				}
				// Hides the edit fields and opens the picker at once; its result comes back
				// through onActivityResult with request code 1.
				if (act.equalsIgnoreCase("addPhotos")) {
					albumName.setVisibility(View.GONE);
					albumDescription.setVisibility(View.GONE);
					privacyImageBtn.setVisibility(View.GONE);
					Intent intent = new Intent(CreateAlbumActivity.this, SelectMultipleImageActivity.class);
					startActivityForResult(intent, 1);
				}
			}
			uploadBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(CreateAlbumActivity.this, SelectMultipleImageActivity.class);
					startActivityForResult(intent, 1);
				}
			});

			saveAlbumBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Each path gets a trailing "|", so ["a.jpg","b.jpg"] becomes "a.jpg|b.jpg|"
					// and an empty list gives "".
					String selectedPath = "";
					if (selectedPaths != null) {
						for (int i = 0; i < selectedPaths.size(); i++) {
							selectedPath += selectedPaths.get(i) + "|";
						}
						Logger.debug("selectedPaths :" + selectedPath);
					}
					// Only "new" and "update" need a name, while "addPhotos" needs at least one
					// photo instead; any other act is saved without checks.
					if (act.equals("new") || act.equals("update")) {
						if (StringUtil.isEmpty(albumName.getText().toString())) {
							// Marks the empty name field before the alert is shown.
							albumName.setBackgroundResource(R.drawable.rectangle);
							AlertDialogManager dialogManager = new AlertDialogManager();
							dialogManager.showAlertDialog(CreateAlbumActivity.this, "Create Album Failed", "Album Name is required", false);
							return;
						}
					} else if (act.equalsIgnoreCase("addPhotos")) {
						if (StringUtil.isEmpty(selectedPath)) {
							AlertDialogManager dialogManager = new AlertDialogManager();
							dialogManager.showAlertDialog(CreateAlbumActivity.this, "Create Album Failed",
									"Please select at least one photo", false);
							return;
						}
					}
					CreateAlbumTask createAlbumTask = new CreateAlbumTask();
					createAlbumTask.setApplicationContext(CreateAlbumActivity.this);
					// Argument order is name, description, act, albumId, joined paths, privacyId,
					// groupId.
					createAlbumTask.execute(albumName.getText().toString(), albumDescription.getText().toString(), act, albumId, selectedPath, privacyId,
							groupId);
				}
			});

		} catch (Throwable x) {
			Logger.error(x);
		}
	}

	/**
	 * Does nothing for a null album; otherwise it also sets albumId, so a later save targets this
	 * album.
	 */
	private void showAlbum(PhotoAlbumDto albumDto) {
		if (albumDto != null) {
			albumId = String.valueOf(albumDto.getId());
			albumName.setText(albumDto.getName());
			albumDescription.setText(albumDto.getDescription());
			// A privacy id of 3 gives "3", while 0 gives "1".
			privacyId = albumDto.getPrivacyId() > 0 ? String.valueOf(albumDto.getPrivacyId()) : "1";
			PrivacyService.initPrivacyImageButton(privacyImageBtn, Integer.parseInt(privacyId));
			TextView albumHeaderTextView = (TextView) findViewById(R.id.textView1);
			albumHeaderTextView.setText(albumDto.getName());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Ignores cancelled picks and other request codes, so the earlier selection stays.
		if ((RESULT_OK == resultCode) && (1 == requestCode)) {
			try {
				String selectedPath = data.getStringExtra("selectedPaths");
				Logger.debug("Result selectedPaths :" + selectedPath);
				if (StringUtil.isNotEmpty(selectedPath)) {
					// The pipe is escaped because split takes a regex, and split drops trailing
					// empty strings, so "a|b|" yields two paths.
					String[] split = selectedPath.split("\\|");
					selectedPaths = new ArrayList<String>(Arrays.asList(split));
					View verticalLine = findViewById(R.id.verticalLine);
					ListView uploadedPhotos = (ListView) findViewById(R.id.uploadedPhotos);
					// The adapter is rebuilt over the new list each time.
					SelectedPhotoAdapter adapter = new SelectedPhotoAdapter(CreateAlbumActivity.this, selectedPaths, imageLoader);
					uploadedPhotos.setAdapter(adapter);
					uploadedPhotos.setVisibility(View.VISIBLE);
					verticalLine.setVisibility(View.VISIBLE);
				}
			} catch (Throwable x) {
				Logger.error(x);
			}
		}
	}

	public String getPrivacyId() {
		return privacyId;
	}

	/**
	 * Stores the value sent as the privacy argument on save.
	 */
	public void setPrivacyId(String privacyId) {
		this.privacyId = privacyId;
	}
}
