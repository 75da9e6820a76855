/*
 * Composes and sends a message that is new, a reply ("re") or a forward ("fwd"), chosen by the
 * "act" extra. onCreate reads the extras, may load a fixed recipient account and the original
 * message in background tasks, and then sets up the recipient, upload and send buttons. The friend
 * picker and the image picker report back through onActivityResult, which rebuilds the shared
 * toIds and toNames builders and replaces selectedPath. The send button checks the body and
 * recipients and passes all of this state as strings to SendMessageTask.
 */
package net.callalin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import net.callalin.R;
import net.callalin.common.AlertDialogManager;
import net.callalin.common.ApplicationManager;
import net.callalin.dto.AccountDto;
import net.callalin.dto.MessageDto;
import net.callalin.task.LoadMessageBodyTask;
import net.callalin.task.LoadSingleAccountTask;
import net.callalin.task.SendMessageTask;
import net.callalin.util.Logger;
import net.callalin.util.StringUtil;

public class SendMessageActivity extends Activity {

	private TextView recipientTxtView;
	private String action;
	private EditText subject;
	private EditText body;
	/**
	 * Comma-separated recipient ids that are sent as the first task argument. A picker choice of
	 * ids 4 and 9 gives "4,9," with a trailing comma, while a fixed account adds its single id
	 * with no comma.
	 */
	private StringBuilder toIds = new StringBuilder();
	private ImageButton uploadBtn;
	private TextView attachedNames;
	/**
	 * Attachment paths from the image picker, joined by '|'. It is passed to the task exactly as
	 * stored, and an empty value means nothing is attached.
	 */
	private String selectedPath = "";
	private TextView msgHeader;
	/**
	 * Stays "0" for a new message. It takes the "msg" extra for a reply or forward, and a forward
	 * sets it back to "0".
	 */
	private String messageId = "0";
	private long talentId = 0;
	private long offerId = 0;
	private String accountId = "0";
	private AccountDto accountDto;
	private TextView toAccountTxtView;
	private StringBuilder toNames = new StringBuilder();
	/**
	 * The last ids chosen in the friend picker, sent back to the picker so it can show them as
	 * already selected. recipientNames is read by the same index, so it needs an entry for each
	 * id.
	 */
	private ArrayList<String> recipientIds;
	private ArrayList<String> recipientNames;
	private Button sendBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.send_message);
			recipientTxtView = (TextView) findViewById(R.id.friendsAutoComplete);

			subject = (EditText) findViewById(R.id.subjectEditTxt);
			body = (EditText) findViewById(R.id.bodyEditTxt);

			sendBtn = (Button) findViewById(R.id.sendBtn);
			uploadBtn = (ImageButton) findViewById(R.id.uploadBtn);
			// With no extras, bundle is null and the outer catch logs the exception, so no
			// listeners are set.
			Bundle bundle = getIntent().getExtras();
			// An empty or missing "act" becomes "new". Any value other than "re" or "fwd" takes
			// the new-message path.
			action = StringUtil.isNotEmpty(bundle.getString("act")) ? bundle
					.getString("act") : "new";
			

			accountId = bundle.getString("aId");
			// A fixed recipient replaces the friend picker
			if (StringUtil.isNotEmpty(accountId) && !accountId.equals("0")) {
				// The recipient field is hidden in this mode and so cannot be clicked, which
				// leaves this account as the only source of toIds.
				toAccountTxtView = (TextView) findViewById(R.id.toAccountTextView);
				recipientTxtView.setVisibility(View.GONE);
				toAccountTxtView.setVisibility(View.VISIBLE);
				
				
				
				// The recipient is set when the account has loaded. If it cannot be loaded, toIds
				// stays empty, and a non-reply send is then refused with "Recipients is required".
				try {
					new LoadSingleAccountTask() {
						@Override
						protected void onPostExecute(AccountDto loaded) {
							accountDto = loaded;
							Logger.debug("accountDto :"+accountDto);
							if (accountDto != null) {
								toIds.append(accountDto.getId());
								toAccountTxtView.setText(accountDto.getName());
							}
						}
					}.execute(accountId);

				} catch (Exception ex) {
					Logger.error(ex);
				}
				
			}

			if (action.equals("re")
					|| action.equals("fwd")) {
				msgHeader = (TextView) findViewById(R.id.msgHeader);
				msgHeader.setText(action.equals("re") ? getString(R.string.reply_message)
						: getString(R.string.forward_message));
				// Tells the loader task which message to fetch. For a reply this id is also sent,
				// so the reply is tied to that message.
				messageId = bundle.getString("msg");

				try {
					// The subject and body are filled when the message has loaded.
					new LoadMessageBodyTask(this) {
						@Override
						protected void onPostExecute(MessageDto messageDto) {
							super.onPostExecute(messageDto);
							if (messageDto != null) {
								subject.setText(messageDto.getSubject());
								// A reply leaves the body empty for the user's text, while a
								// forward copies the original body.
								if (!action.equals("re")) {
									body.setText(messageDto.getBody());
								}

							}
						}
					}.execute(messageId, action);
				} catch (Exception e) {
					Logger.error(e);
				}

				// The subject field is hidden for a reply but still holds the loaded subject,
				// which is sent. The recipient field can be hidden because the send check skips
				// the recipient test for "re".
				if (action.equals("re")) {
					subject.setVisibility(View.GONE);
					recipientTxtView.setVisibility(View.GONE);
					body.setHint(R.string.reply_hint);
				} else if (action.equals("fwd")) {
					// A forwarded message is sent as a new one
					messageId = "0";
				}
			}

			recipientTxtView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SendMessageActivity.this,
							ViewFriendsActivity.class);
					Bundle b = new Bundle();
					if (recipientIds != null) {
						b.putStringArrayList("peopleWillBeThere",
								recipientIds);
						b.putStringArrayList("names", recipientNames);
					}

					b.putBoolean("isCommingFromStatus", false);
					b.putBoolean("sendMessage", true);
					intent.putExtras(b);
					startActivityForResult(intent, ApplicationManager.VIEW_FRIENDS_REQUEST_CODE);
				}
			});

			uploadBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(SendMessageActivity.this,
							SelectMultipleImageActivity.class);
					startActivityForResult(i, ApplicationManager.UPLOAD_PHOTO_REQUEST_CODE);
				}
			});

			sendBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The body is checked first, then the recipients unless this is a reply. A
					// failed check outlines the field with the rectangle background, shows an
					// alert and sends nothing.
					if (StringUtil.isEmpty(body.getText().toString())) {
						body.setBackgroundResource(R.drawable.rectangle);

						AlertDialogManager alert = new AlertDialogManager();
						alert.showAlertDialog(SendMessageActivity.this,
								"Send Message Failed", "Body is required",
								false);
					} else if (!action.equals("re")
							&& StringUtil.isEmpty(toIds.toString())) {
						recipientTxtView
								.setBackgroundResource(R.drawable.rectangle);
						AlertDialogManager alert = new AlertDialogManager();
						alert.showAlertDialog(SendMessageActivity.this,
								"Send Message Failed",
								"Recipients is required", false);
					} else {
						SendMessageTask sendMessageTask = new SendMessageTask();
						sendMessageTask
								.setApplicationContext(SendMessageActivity.this);
						// All values are strings in a fixed order: recipients, subject, body,
						// message id, attachments, talent id, offer id, action.
						sendMessageTask.execute(toIds.toString(),
								subject.getText().toString(), body.getText()
										.toString(), messageId, selectedPath,
								talentId + "", offerId + "", action);
					}
				}
			});

		} catch (Exception x) {
			Logger.error(x);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// A cancelled picker returns no OK result and leaves the earlier recipients and
			// attachments as they were.
			if (resultCode == RESULT_OK) {
				if (requestCode == ApplicationManager.UPLOAD_PHOTO_REQUEST_CODE) {
					selectedPath = data
							.getStringExtra("selectedPaths");
					attachedNames = (TextView) findViewById(R.id.attachedNames);
					if (StringUtil.isNotEmpty(selectedPath)) {
						// Paths are separated by '|'; list only the file names
						String names[] = selectedPath.split("\\|");
						String imageName = "";
						for (String name : names) {
							// Each entry keeps only the text after its last '/'. For example
							// "/sdcard/a.jpg|/sdcard/b.png" shows as "a.jpg,\nb.png,\n".
							imageName += name.substring(
									name.lastIndexOf("/") + 1, name.length())
									+ ",\n";
						}

						attachedNames.setText(imageName);
						attachedNames.setVisibility(View.VISIBLE);
					}

				} else if (requestCode == ApplicationManager.VIEW_FRIENDS_REQUEST_CODE) {
					Bundle b = data.getExtras();
					this.recipientIds = b
							.getStringArrayList("peopleWillBeThere");
					recipientNames = b.getStringArrayList("names");
					// Both builders are cleared and rebuilt from the new choice. For ids ["4","9"]
					// and names ["Ann","Bo"], toIds becomes "4,9," and toNames becomes "Ann ; Bo ;
					// ".
					if (this.recipientIds != null) {
						toNames.delete(0, toNames.length());
						toIds.delete(0, toIds.length());
						for (int i = 0; i < this.recipientIds.size(); i++) {
							toNames.append(recipientNames.get(i)).append(
									" ; ");
							toIds.append(recipientIds.get(i))
									.append(",");
						}
						recipientTxtView.setText(toNames.toString());
					}
				}

			}
		} catch (Exception x) {
			Logger.error(x);
		}
	}

	/**
	 * Sets both fields, replacing any text the user has typed. Any exception is logged and not
	 * rethrown.
	 */
	public void updateMessageContent(String subjectTxt, String bodyText) {
		try {

			subject.setText(subjectTxt);
			body.setText(bodyText);
		} catch (Exception x) {
			Logger.error(x);
		}

	}

}
