/*
 * Builds the screen for posting to a group wall, with an optional image and friends tagged from an
 * autocomplete box. init reads two extras, "isUploadImage" and "gId", and wires the listeners.
 * Each edit of the friend box reloads suggestions through LoadFriendsTask. Each friend picked from
 * the dropdown is recorded in mentioned. The post button turns those picks into an id list and
 * hands everything to PostGroupWallTask. In image mode, the upload button opens a system picker,
 * and onActivityResult resolves the picked image into selectedPath, which posting then requires.
 */
package net.callalin.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.callalin.R;
import net.callalin.activity.base.CaActivity;
import net.callalin.adapter.FriendListAdapter;
import net.callalin.dto.FriendDto;
import net.callalin.task.LoadFriendsTask;
import net.callalin.task.PostGroupWallTask;
import net.callalin.util.Logger;
import net.callalin.util.StringUtil;

public class PostGroupWallActivity extends CaActivity {
	/**
	 * Backing list shared with friendListAdapter; LoadFriendsTask receives only the adapter and
	 * refills suggestions through it.
	 */
	private ArrayList<FriendDto> friendDtos = new ArrayList<FriendDto>();
	private FriendListAdapter friendListAdapter;
	private MultiAutoCompleteTextView friendsAutoComplete;
	private ImageButton addFriendBtn;
	private ImageButton uploadImageBtn;
	private Button postBtn;
	private EditText statusText;
	/**
	 * Reused across clicks and cleared before each post, so ids from an earlier post never leak
	 * into the next.
	 */
	private StringBuilder postMention = new StringBuilder();
	/**
	 * Maps friend id to the display text shown in the box. Entries are only added, never removed
	 * here, so posting filters them against the box's current text. Insertion order keeps ids in
	 * first-pick order; picking the same friend again replaces the text without moving the entry.
	 */
	private Map<String, String> mentioned = new LinkedHashMap<String, String>();
	/**
	 * Stays null until an image has been picked and resolved; in image mode, posting is blocked
	 * while it is null or empty.
	 */
	private String selectedPath;

	public View init(Bundle icicle) {
		try {
			View root = LayoutInflater.from(this).inflate(R.layout.post_group_wall, null);
			Bundle bundle = getIntent().getExtras();
			final boolean isUploadImage = bundle.getBoolean("isUploadImage");
			final String groupId = bundle.getString("gId");
			statusText = (EditText) root.findViewById(R.id.statusTxt);
			friendsAutoComplete = (MultiAutoCompleteTextView) root.findViewById(R.id.friendsAutoComplete);
			friendListAdapter = new FriendListAdapter(this, android.R.layout.simple_dropdown_item_1line, friendDtos);
			postBtn = (Button) root.findViewById(R.id.postBtn);
			addFriendBtn = (ImageButton) root.findViewById(R.id.addFriendsBtn);
			uploadImageBtn = (ImageButton) root.findViewById(R.id.uploadImageBtn);
			// Only image mode forces the upload button visible; otherwise it keeps the visibility
			// set in the layout.
			if (isUploadImage) {
				uploadImageBtn.setVisibility(View.VISIBLE);
			}
			friendsAutoComplete.setAdapter(friendListAdapter);
			friendsAutoComplete.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Fires on every keystroke with the whole box text, including names already
					// completed and their commas.
					new LoadFriendsTask(friendListAdapter).execute(s.toString());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable editable) {
				}
			});
			addFriendBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (friendsAutoComplete.isShown()) {
						friendsAutoComplete.setVisibility(View.GONE);
					} else {
						friendsAutoComplete.setVisibility(View.VISIBLE);
						friendsAutoComplete.setFocusable(true);
					}
				}
			});
			// collect the mentioned friends, each once, by id
			friendsAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					FriendDto dto = (FriendDto) parent.getItemAtPosition(position);
					mentioned.put(dto.getId(), dto.toString());
				}
			});
			// The comma tokenizer makes completion work on the text after the last comma and ends
			// each pick with a comma, which the split on posting relies on.
			friendsAutoComplete.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
			postBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Text mode needs a non-empty status; image mode needs only a picked image, so
					// the status may be empty. Otherwise the click does nothing.
					if ((isUploadImage == false && StringUtil.isNotEmpty(statusText.getText().toString())
							|| (isUploadImage == true && StringUtil.isNotEmpty(selectedPath)))) {
						// The picked friends whose names are still in the box, as ids with a
						// trailing comma: ids 5 and 9 give "5,9,".
						List<String> names = Arrays.asList(friendsAutoComplete.getText().toString().trim().split("\\s*,\\s*"));
						// The split drops spaces around commas and the trailing empty token, so
						// "Ann , Bob," gives ["Ann", "Bob"]. A friend counts only if its display
						// text matches a token exactly.
						postMention.setLength(0);
						for (Map.Entry<String, String> friend : mentioned.entrySet()) {
							if (names.contains(friend.getValue())) {
								postMention.append(friend.getKey()).append(",");
							}
						}
						PostGroupWallTask postTask = new PostGroupWallTask();
						postTask.setApplicationContext(PostGroupWallActivity.this);
						postTask.execute(groupId, statusText.getText().toString(), postMention.toString(), String.valueOf(isUploadImage), selectedPath);
					}
				}
			});
			uploadImageBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					// Request code 1 is the value onActivityResult checks before storing the path.
					startActivityForResult(Intent.createChooser(intent, "Select Image"), 1);
				}
			});
			return root;
		} catch (Throwable x) {
			Logger.error(x);
			return null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			Toast.makeText(PostGroupWallActivity.this, "onActivityResult", Toast.LENGTH_SHORT).show();
			if (resultCode == RESULT_OK) {
				Toast.makeText(PostGroupWallActivity.this, String.valueOf(resultCode), Toast.LENGTH_SHORT).show();
				Uri selectedImageUri = data.getData();
				if (requestCode == 1) {
					Toast.makeText(PostGroupWallActivity.this, String.valueOf(requestCode), Toast.LENGTH_SHORT).show();
					selectedPath = getPath(selectedImageUri);
				}
			}
		} catch (Throwable x) {
			Logger.error(x);
		}
	}

	/**
	 * Reads the MediaStore DATA column from the first row for the URI. Any failure, including a
	 * missing column, yields null, and the cursor is closed on every path.
	 */
	private String getPath(Uri uri) {
		Cursor cursor = null;
		try {
			String[] projection = { MediaStore.Images.Media.DATA };
			cursor = PostGroupWallActivity.this.getContentResolver().query(uri, projection, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} catch (Throwable x) {
			Logger.error(x);
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public View initView(Bundle savedInstanceState) {
		try {
			return init(savedInstanceState);
		} catch (Throwable x) {
			Logger.error(x);
			return null;
		}
	}
}
