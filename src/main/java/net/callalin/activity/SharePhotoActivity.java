/*
 * Shows a photo, passed in the "photo" extra as a serializable PhotoDto, next to the user's
 * profile image and the photo's album name. It shares the photo with a message at the chosen
 * privacy level. PrivacyService sets up the privacy button, and the public getters and setters
 * give other code access to the photo and the privacy id. The share button sends the photo's hash,
 * the message, an empty description, privacyId, the photo path, an album link built from the photo
 * id and the album name to SharePhotoTask.
 */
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
import net.callalin.dto.PhotoDto;
import net.callalin.service.PrivacyService;
import net.callalin.task.SharePhotoTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import net.callalin.util.Logger;
import net.callalin.util.StringUtil;
import net.callalin.util.WebViewAndRestUrls;

public class SharePhotoActivity extends Activity{

	
	Button shareButton;
	EditText shareEditText;
	ImageView accountImage;
	ImageButton privacySpinner;
	ImageView sharedImage;
	TextView albumInfo;
	
	
	/**
	 * Defaults to "1", is read each time the share button is pressed, and is changed only through
	 * setPrivacyId.
	 */
	private String privacyId = "1";
	
	private PhotoDto photoDto;
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        try{
	        	super.onCreate(savedInstanceState);
		        setContentView(R.layout.share_photo);
		      
		        
		        shareButton=(Button)findViewById(R.id.shareBtn);
		        accountImage=(ImageView)findViewById(R.id.accountImg);
		        shareEditText=(EditText)findViewById(R.id.shareMsg);
		     
		        privacySpinner=(ImageButton)findViewById(R.id.privacySpinner);
		        PrivacyService.createPrivacyOptions(privacySpinner, SharePhotoActivity.this);
		        
		        sharedImage=(ImageView)findViewById(R.id.sharedImage);
		        albumInfo=(TextView)findViewById(R.id.albumInfo);
		        
		        ImageLoader imageLoader = ApplicationManager.getImageLoader();
		        imageLoader.displayImage(StringUtil.loadProfileImagePath(ApplicationManager.getId(), ApplicationManager.getImageId()), accountImage);
		        
		        
		        Bundle bundle=getIntent().getExtras();
		        // If the "photo" extra is missing, photoDto is null and the next line throws. The
		        // outer catch then logs it, so the share button gets no listener.
		        photoDto=(PhotoDto) bundle.getSerializable("photo");
		        
		        albumInfo.setText(photoDto.getPhotoAlbumDto().getName());
		        
		        // The full image URL is the base URL followed by the path returned by
		        // loadImagePath.
		        StringBuilder photoPath = new StringBuilder(String.valueOf(WebViewAndRestUrls.getBaseUrl()));
		        photoPath.append(StringUtil.loadImagePath(photoDto.getPath(), 350));
		        imageLoader.displayImage(photoPath.toString(), sharedImage);
		        
		        
		        shareButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Logger.debug("Share Photo");
						SharePhotoTask sharePhotoTask=new SharePhotoTask();
						sharePhotoTask.setApplicationContext(SharePhotoActivity.this);
						// The order of the arguments is what SharePhotoTask reads. The link is
						// built from the photo id, so a photo with id 12 gives "/albums/photo/12".
						sharePhotoTask.execute(photoDto.getHash(),
								shareEditText.getText().toString(),"",privacyId,photoDto.getPath(),"/albums/photo/"+photoDto.getId(),photoDto.getPhotoAlbumDto().getName());
						
					}
				});
		    
	        }catch (Exception x) {
				Logger.error(x);
			}
	 }

	public PhotoDto getPhotoDto() {
		try{
			return photoDto;
		}catch (Exception x) {
			Logger.error(x);
		}
		return null;
	}

	public void setPhotoDto(PhotoDto photoDto) {
		try{
			this.photoDto = photoDto;
		}catch (Exception x) {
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
