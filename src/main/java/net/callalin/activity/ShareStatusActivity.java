package net.callalin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.callalin.R;
import net.callalin.common.ApplicationManager;
import net.callalin.dto.StreamDto;
import net.callalin.service.PrivacyService;
import net.callalin.task.LoadShareInfoTask;
import net.callalin.task.ShareTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import net.callalin.util.Logger;

/**
 * Shares the link from the "url" extra together with the "q" hash. The share button gets its
 * listener once the preview has loaded.
 */
public class ShareStatusActivity extends Activity {

	private Button shareBtn;
	private EditText shareText;
	private ImageButton privacyImageBtn;
	/**
	 * Defaults to "1". The value held when the button is clicked is what gets sent.
	 */
	private String privacyId = "1";
	ImageView shareImg;
	TextView shareTitle;
	TextView shareDesc;
	private ImageLoader imageLoader = ApplicationManager.getImageLoader();

	@Override
	public void onCreate(Bundle icicle) {
		try {
			super.onCreate(icicle);
			setContentView(R.layout.share_status);

			Bundle bundle = getIntent().getExtras();
			final String url = bundle.getString("url");
			final String hash = bundle.getString("q");

			shareBtn = (Button) findViewById(R.id.shareBtn);
			privacyImageBtn = (ImageButton) findViewById(R.id.privacySpinner);
			 PrivacyService.createPrivacyOptions(privacyImageBtn, ShareStatusActivity.this);
			shareText = (EditText) findViewById(R.id.shareTxt);
			shareImg = (ImageView) findViewById(R.id.shareImg);
			shareTitle = (TextView) findViewById(R.id.shareTitle);
			shareDesc = (TextView) findViewById(R.id.shareDesc);

			// The preview is shown when the task has loaded it, and only a loaded preview gives
			// the share button its listener.
			new LoadShareInfoTask() {
				@Override
				protected void onPostExecute(final StreamDto streamDto) {
					if (streamDto != null) {
						shareTitle.setText(streamDto.getName());
						shareDesc.setText(streamDto.getDescription());
						// The media is the preview image URL. When it is null, the image is hidden.
						if (streamDto.getMedia() != null) {
							imageLoader.displayImage(streamDto.getMedia(), shareImg);
						} else {
							shareImg.setVisibility(View.GONE);
						}

						shareBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ShareTask shareTask = new ShareTask();
								shareTask
										.setApplicationContext(ShareStatusActivity.this);
								shareTask.execute(hash, shareText.getText().toString(),
										streamDto.getDescription(),privacyId,
										streamDto.getMedia(), url, streamDto.getName(),
										streamDto.getMediaType());
							}
						});
					}
				}
			}.execute(url);

		} catch (Exception x) {
			Logger.error(x);
		}
	}

	public String getPrivacyId() {
		return privacyId;
	}

	public void setPrivacyId(String privacyId) {
		this.privacyId = privacyId;
	}

}
