/*
 * Drives a form for creating or editing an event: name, details, location, start and end date and
 * time, privacy, friend invites and an optional image, which are checked and handed to
 * CreateEventTask. The chosen start and end live in the two calendars dateFrom24 and dateTo24. The
 * nested picker fragments write into those calendars and into the matching text views through the
 * activity, using the tag field that onClick sets just before a picker is shown. Extras on the
 * intent switch the screen to edit mode, where the event is loaded by id in the background and the
 * form is filled when the load ends. Results of friend selection and image picking come back
 * through onActivityResult and are kept in invitedIds and selectedPath until doneButtonClicked
 * sends them.
 */
package net.callalin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.callalin.R;
import net.callalin.common.ApplicationManager;
import net.callalin.dto.EventDto;
import net.callalin.service.PrivacyService;
import net.callalin.task.CreateEventTask;
import net.callalin.task.LoadSingleEventTask;
import net.callalin.util.Logger;

@SuppressLint("ValidFragment")
public class CreateEventActivity extends FragmentActivity implements View.OnClickListener{
	
	/**
	 * These fields are typed as TextView so they can hold either the Button views or the
	 * Arabic-layout text views picked in onCreate.
	 */
	private TextView dateFrom;
	private TextView dateTo;
	private TextView timeFrom;
	private TextView timeTo;
	private TextView inviteFriends;
	private String selectedPath;
	private String imageName;
	private EditText createEventEditText;
	private CheckBox chkAllowFirends;
	private EditText detailsEditText;
	private EditText locationEditText;
	/**
	 * Stays "0" in create mode. In edit mode it is replaced by the "eId" extra, and it is always
	 * sent as the eleventh task argument.
	 */
	private String eventId = "0";
	/**
	 * Set by onClick to "$DateFrom", "$DateTo", "$TimeFrom" or "$TimeTo". The picker callbacks
	 * read it to decide whether the start or the end is updated.
	 */
	private String tag;
	/**
	 * Starts at "1". It is replaced from a loaded event or through setPrivacyId, and is sent
	 * unchanged as the privacy argument.
	 */
	private String privacyId = "1";
	/**
	 * Start moment: the date picker sets its day, month and year, and the time picker sets its
	 * hour and minute.
	 */
	private Calendar dateFrom24;
	private Calendar dateTo24;
	private final String dateFormat = "dd/MM/yyyy";
	/**
	 * Display format for times, chosen in onCreate from the device's 24-hour setting.
	 */
	private String timeFormat;
	/**
	 * Stays null until the friends screen returns a result. It is replaced wholesale by each later
	 * result.
	 */
	private ArrayList<String> invitedIds;
	private EventDto eventDto;
	private TextView imageUploadedTxtView;
	private boolean is24ClockSystem;
	private boolean isArabic;
	private ImageButton privacyImageBtn;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	try {
    		super.onCreate(savedInstanceState);
            setContentView(R.layout.create_event);
            
            // Keeps the soft keyboard closed when the form opens, so the fields are not covered.
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            
            dateFrom24 = Calendar.getInstance();
    		dateTo24 = Calendar.getInstance();
    		isArabic = Locale.getDefault().getLanguage().equals("ar");
    		
    		is24ClockSystem = DateFormat.is24HourFormat(this);
    		// Display only. The values sent to the server are always formatted with "kk:mm" in
    		// doneButtonClicked, whatever this choice is.
    		timeFormat = (is24ClockSystem) ? "kk:mm" : "hh:mm aa";
    		
    		createEventEditText = (EditText) this
    				.findViewById(R.id.eventName);
    		detailsEditText = (EditText) this
    				.findViewById(R.id.eventDetails);
    		locationEditText = (EditText) this
    				.findViewById(R.id.eventLocation);
    		privacyImageBtn = (ImageButton)this.findViewById(R.id.privacySpinner);
    		PrivacyService.createPrivacyOptions(privacyImageBtn, this);
    		chkAllowFirends = (CheckBox) this.findViewById(R.id.permissionCheckBox);
    		imageUploadedTxtView = (TextView)this.findViewById(R.id.imageNameTextView);
    		
    		// The Arabic layout uses separate text views for the date, time and invite controls,
    		// so the same fields point to different views depending on the language.
    		if(!isArabic){
    			dateFrom = (Button) this.findViewById(R.id.eventDateFromBtn);
        		dateTo = (Button) this.findViewById(R.id.eventDateToBtn);
        		timeFrom = (Button)this.findViewById(R.id.eventTimeFromBtn);
        		timeTo = (Button)this.findViewById(R.id.eventTimeToBtn);
        		inviteFriends = (Button)this.findViewById(R.id.inviteFriendsBtn);
    		}else{
    			dateFrom = (TextView) this.findViewById(R.id.dateFromTxtViewAr);
        		dateTo = (TextView) this.findViewById(R.id.dateToTxtViewAr);
        		timeFrom = (TextView)this.findViewById(R.id.timeFromTxtViewAr);
        		timeTo = (TextView)this.findViewById(R.id.timeToTxtViewAr);
        		inviteFriends = (TextView)this.findViewById(R.id.inviteFriendsTxtViewAr);
        		TextView allowFriendsTextView = (TextView)this.findViewById(R.id.allowFriendsTextView);
        		
        		// In the Arabic layout the label next to the checkbox also toggles it, so a tap on
        		// the text flips the checked state.
        		allowFriendsTextView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						chkAllowFirends.setChecked(!chkAllowFirends.isChecked());
					}
				});
    		}
    		
    		
    		
    		// Both calendars start at today with hour and minute zeroed. For example, opening the
    		// form at 14:37 shows a start and end time of 00:00 (or 12:00 AM) today.
    		dateFrom24.set(Calendar.HOUR_OF_DAY, 0);
    		dateTo24.set(Calendar.HOUR_OF_DAY, 0);
    		dateFrom24.set(Calendar.MINUTE, 0);
    		dateTo24.set(Calendar.MINUTE, 0);
    		
    		timeFrom.setText(DateFormat.format(timeFormat,dateFrom24.getTime()));
			timeTo.setText(DateFormat.format(timeFormat,dateTo24.getTime()));
    
            Bundle extras = this.getIntent().getExtras();
    		// Any extras at all put the form into edit mode. Invites cannot be changed there, so
    		// the invite control is hidden.
    		if (extras != null) {
    			
    			TextView header = (TextView)this.findViewById(R.id.createEvent);
    			header.setText(this.getResources().getString(R.string.edit_event));
    			inviteFriends.setVisibility(View.GONE);
    			
    			if(isArabic){
    				// In Arabic mode inviteFriends points to the Arabic text view, so the English
    				// invite button is hidden separately.
    				this.findViewById(R.id.inviteFriendsBtn).setVisibility(View.GONE);
    			}
    			
    			TextView privacy = (TextView) this.findViewById(R.id.eventPrivacy);
    			
    			((RelativeLayout.LayoutParams)privacy.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.eventDateToBtn);
    			
    			
    			// getString returns null when the "eId" key is absent, and that null is then both
    			// the load argument and the id that is sent.
    			eventId = extras.getString("eId");
                // The form is filled when the load has finished. If it returns null, the
                // fields keep their blank create-mode values.
    			new LoadSingleEventTask() {
    				@Override
    				protected void onPostExecute(EventDto loaded) {
    					eventDto = loaded;
    					if(eventDto != null)
    					{   
    						createEventEditText.setText(eventDto.getName());
    						detailsEditText.setText(eventDto.getDescription());
    						locationEditText.setText(eventDto.getLocation());
    						chkAllowFirends.setChecked(eventDto.getInviteFriend());
    						// The loaded privacy id is copied into the string that
    						// doneButtonClicked sends, so it goes back unchanged unless the user
    						// picks another one.
    						privacyId = String.valueOf(eventDto.getPrivacyId());
    				
    						PrivacyService.initPrivacyImageButton(privacyImageBtn, eventDto.getPrivacyId());
    				
    						Date start = eventDto.getStartTime();
    						Date end = eventDto.getEndTime();
    						// Both calendars are replaced by the converted loaded times. If the
    						// conversion fails, a null calendar is stored and isValid later
    						// returns false through its catch block.
    						dateFrom24 = setFormatedDate(dateFrom, timeFrom, start);
    						dateTo24 = setFormatedDate(dateTo, timeTo, end);
    				
    						RelativeLayout privacyLayout = (RelativeLayout)CreateEventActivity.this.findViewById(R.id.privacyLayout);
    						RelativeLayout.LayoutParams p = 
    							    new RelativeLayout.LayoutParams(
    						        RelativeLayout.LayoutParams.MATCH_PARENT,
    						        RelativeLayout.LayoutParams.WRAP_CONTENT
    						);

    						// Once the event is loaded, the privacy section is placed below the
    						// end-time button.
    						p.addRule(RelativeLayout.BELOW,R.id.eventTimeToBtn);
    						privacyLayout.setLayoutParams(p); 
    						// Events with a non-zero group id hide the privacy section entirely
    						// and move the image chooser up below the end-time button.
    						if(eventDto.getGroupId() != 0)
    						{
    							LinearLayout imageChooserLayout = (LinearLayout)CreateEventActivity.this.findViewById(R.id.imageChooserLayout);
    					
    							RelativeLayout.LayoutParams p1 = 
    		    					    new RelativeLayout.LayoutParams(
    		    				        RelativeLayout.LayoutParams.MATCH_PARENT,
    		    				        RelativeLayout.LayoutParams.WRAP_CONTENT
    		    				);

    							p1.addRule(RelativeLayout.BELOW,R.id.eventTimeToBtn);
    							imageChooserLayout.setLayoutParams(p1); 
    							privacyLayout.setVisibility(View.GONE);
    						}
    					}
    				}
    			}.execute(eventId);
    			
    		}
		} catch (Throwable x) {
			// Any failure during setup is only logged, so the screen may stay partly set up.
			Logger.error(x);
		}
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try 
		{
			// Cancelled or failed results are ignored, which leaves the earlier selection and
			// image in place.
			if (resultCode == Activity.RESULT_OK) {
				// 1: friends selection result
				if(requestCode == ApplicationManager.VIEW_FRIENDS_REQUEST_CODE){
					// The label shows the count in parentheses. For example, three chosen friends
					// give the invited-people text followed by "(3)".
					invitedIds = data.getExtras().getStringArrayList("peopleWillBeThere");
					
					String counterStr = new StringBuilder(this.getResources().getString(R.string.event_people_invited))
										.append("(")
										.append(invitedIds.size())
										.append(")")
										.toString();
					inviteFriends.setText(counterStr);
				}
				
				// 2: image selection result
				if (requestCode == ApplicationManager.UPLOAD_PHOTO_REQUEST_CODE){
					 Uri selectedImageUri = data.getData();

				     // getPath returns "" on any failure, and that value falls through to the
				     // reject branch below.
				     selectedPath = getPath(selectedImageUri);
				    // Only file paths that are not http or https URLs are accepted. Otherwise the
				    // user is told to pick another photo, and name, path and shown name are reset to
				    // empty so nothing is uploaded.
				    if(selectedPath.length() > 0 && !selectedPath.startsWith("http://") && !selectedPath.startsWith("https://"))
					{
				     Uri myUri = Uri.parse(selectedPath);
				     // The last path segment is shown as the image name. For example, a path
				     // ending in "/DCIM/IMG_1.jpg" displays "IMG_1.jpg".
				     imageName = myUri.getLastPathSegment().toString();
				     imageUploadedTxtView.setText(imageName);
					}else{
						Toast.makeText(CreateEventActivity.this, "Please Select another Photo", Toast.LENGTH_SHORT).show();
						imageName = "";
						selectedPath = "";
						imageUploadedTxtView.setText(imageName);
						
					}
				}
			}
		} catch (Throwable x) {
			Logger.error(x);
		}
	}
    
    /**
     * Opens a system chooser limited to image types. The picked item comes back in
     * onActivityResult under UPLOAD_PHOTO_REQUEST_CODE.
     */
    public void chooseFile(final View view){
    	try {
    		//Step 1: Open an activity for user choose an image.
	        Intent intent = new Intent();
	        intent.setType("image/*");
	        intent.setAction(Intent.ACTION_GET_CONTENT);
	        startActivityForResult(Intent.createChooser(intent, CreateEventActivity.this.getResources().getString(R.string.select_image)), ApplicationManager.UPLOAD_PHOTO_REQUEST_CODE);
		} catch (Throwable x) {
			Logger.error(x);
		}
    }
    
    /**
     * Looks up the MediaStore DATA column for the content URI and returns its first row's value.
     * It returns "" when the query, the column lookup or the row read throws, for example on a
     * null cursor or an empty result.
     */
    private String getPath(Uri uri) {  
    	String path = "";
    	Cursor cursor = null;
    	try { 
    		//Step 2 : get the image's real path.
    		String[] projection = { MediaStore.Images.Media.DATA };
    		cursor = getContentResolver().query(uri, projection, null, null, null); 
    		int column_index = cursor  
    				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); 
    		// The result of moveToFirst is not checked, so an empty cursor makes the next read
    		// throw, and that lands in the catch, which returns "".
    		cursor.moveToFirst();  
    		Uri myUri = Uri.parse(cursor.getString(column_index) ); 
    		path = cursor.getString(column_index); 
		} catch (Throwable x) {
			Logger.error(x);
			path = "";
		} finally {
			// The cursor is closed on both the success and the failure path.
			if (cursor != null) {
				cursor.close();
			}
		}
    	
		return path;  
    }
    
    /**
     * Shifts the server time with toLocalTime, writes it into the two views as dd/MM/yyyy and the
     * current time format, and returns the calendar. It returns null if anything throws, such as a
     * null date.
     */
    public Calendar setFormatedDate(final TextView dateView, final TextView timeView, final Date date){
    	Calendar c = null;
    	try {
    		c = Calendar.getInstance();
    		c.setTimeInMillis(toLocalTime(date).getTime());
    		dateView.setText(DateFormat.format(dateFormat,c.getTime()));
    		timeView.setText(DateFormat.format(timeFormat,c.getTime()));
		} catch (Throwable x) {
			Logger.error(x);
			c = null;
		}
    	
    	return c;
    }
    
    /**
     * Runs every check rather than stopping at the first failure, so all empty required fields get
     * an error mark in a single pass.
     */
    public boolean isValid(){
    	boolean valid = true;
    	try {
    		String dFrom;
    		String dTo;
    		String createEventETxt;
    		String locText;
    		
    		String errorMessage = this.getResources().getString(R.string.validaion_error);
			
    		dFrom = dateFrom.getText().toString();
    		dTo = dateTo.getText().toString();
    		
    		createEventETxt = createEventEditText.getText().toString();
    		locText = locationEditText.getText().toString();
			if(createEventETxt == null || createEventETxt.length() == 0){
				setError(createEventEditText, errorMessage);
				valid = false;
			}
			
			if(locText == null || locText.length() == 0){
				setError(locationEditText , errorMessage);
				valid = false;
			}
			
			// A date field still showing its placeholder text counts as unset, just like an empty
			// one.
			if(dFrom == null || dFrom.length() == 0 || dFrom.equals(this.getResources().getString(R.string.event_date_from))){
				valid = false;
				setError(dateFrom, errorMessage);
			}
			
			if(dTo == null || dTo.length() == 0 || dTo.equals(this.getResources().getString(R.string.event_date_to))){
				valid = false;
				setError(dateTo, errorMessage);
			}
			
			// The range check runs only when every field passed, and it needs the start strictly
			// before the end. For example, a start of 18:00 and an end of 09:00 on the same day is
			// rejected with the dialog.
			if(valid && ( dateFrom24.after(dateTo24) || dateFrom24.equals(dateTo24))){
				valid = false;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.date_from_after_date_to_title_error);
				builder.setMessage(R.string.date_from_after_date_to_error);
				builder.setPositiveButton(R.string.ok, null);
				Dialog dlg = builder.show();
				TextView messageView = (TextView) dlg.findViewById(android.R.id.message);
			    // Centres the dialog's message text.
			    messageView.setGravity(Gravity.CENTER);
			}
		} catch (Throwable x) {
			Logger.error(x);
			valid = false;
		}
    	
		return valid;
    }

    /**
     * Subtracts the zone's raw offset, then also subtracts the DST saving when both the shifted
     * moment and the further shifted one fall in daylight time. For example, in a zone at +2h with
     * no DST, 14:00 becomes 12:00. It returns null if anything throws.
     */
    private Date toGmt(Date d){
    	Date date = null;
    	try {
			TimeZone tz = TimeZone.getDefault();
		    date = new Date(d.getTime() - tz.getRawOffset());

		    // if we are now in DST, back off by the delta, checked against the GMT date.
		    if (tz.inDaylightTime(date))
		    {
		        Date dstDate = new Date(date.getTime() - tz.getDSTSavings());

		        // check to make sure we have not crossed back into standard time
		        if (tz.inDaylightTime(dstDate))
		        {
		            date = dstDate;
		        }
		    }
		} catch (Throwable x) {
			Logger.error(x);
			date = null;
		}
		return date;
    }
    
    /**
     * Mirrors toGmt by adding the raw offset and, when both moments fall in daylight time, the DST
     * saving. For example, at +2h with no DST, 12:00 becomes 14:00. It returns null on failure.
     */
    private Date toLocalTime(Date d){
    	Date date = null;
    	try {
			TimeZone tz = TimeZone.getDefault();
		    date = new Date(d.getTime() + tz.getRawOffset());

		    // if we are now in DST, move forward by the delta.
		    if (tz.inDaylightTime(date))
		    {
		        Date dstDate = new Date(date.getTime() + tz.getDSTSavings());

		        // check to make sure we have not crossed back into standard time
		        if (tz.inDaylightTime(dstDate))
		        {
		            date = dstDate;
		        }
		    }
		} catch (Throwable x) {
			Logger.error(x);
			date = null;
		}
		return date;
    }
    
    public void doneButtonClicked(final View view){
    	try {
    		// Old error marks are cleared first, so only the failures from this check stay
    		// visible.
    		clearBoxes();
    		boolean valid = isValid();
    		
    		if(valid){
    			StringBuilder ids = new StringBuilder();
    			// The ids are joined with a trailing comma, so ["4","9"] becomes "4,9,". With no
    			// invites an empty string is sent.
    			if(invitedIds != null && invitedIds.size() != 0){
	    			for(String id : invitedIds){
	    				ids.append(id).append(",");
	    			}
    			}
    			
    			// The GMT-shifted times are only sent; the fields keep the values shown in the
    			// pickers, so a second tap sends the same times.
	    		Date dateToSend = toGmt(dateTo24.getTime());
	    		Date dateFromSend = toGmt(dateFrom24.getTime());
	    		
	    		// Sent times use "kk:mm" whatever the device clock setting is. Sent dates use
	    		// MM/dd/yyyy, while the display uses dd/MM/yyyy.
	    		String time24Format = "kk:mm";
	    		
	    		String timeStringFromSend = DateFormat.format(time24Format, dateFromSend).toString();
	    		String timeStringToSend = DateFormat.format(time24Format, dateToSend).toString();
	    		
	    		String dateSendFormat = "MM/dd/yyyy";
	    		
	    		String dateStringFromSend = DateFormat.format(dateSendFormat, dateFromSend).toString();
	    		String dateStringToSend = DateFormat.format(dateSendFormat, dateToSend).toString();
	    		
    			CreateEventTask createEventTask = new CreateEventTask();
    			createEventTask.setApplicationContext(this);
    			String details = (detailsEditText.getText() == null)? "" : detailsEditText.getText().toString();
    			// The twelve strings are passed by position, so reordering them changes which
    			// value each slot carries. The image path is null when no image was ever picked
    			// and "" after a rejected pick.
    			createEventTask.execute(
    					createEventEditText.getText().toString(), 
    					details, 
    					locationEditText.getText().toString(), 
    					ids.toString(), 
    					dateStringFromSend, 
    					dateStringToSend, 
    					timeStringFromSend, 
    					timeStringToSend, 
    					chkAllowFirends.isChecked()+"", 
    					privacyId, 
    					eventId, 
    					selectedPath);
    		}
		} catch (Throwable x) {
			Logger.error(x);
		}
    	
    }
    
    /**
     * A null message clears the error on all six views, including the two time views that isValid
     * never marks.
     */
    private void clearBoxes(){
    	try {
    		setError(createEventEditText, null);
    		setError(locationEditText, null);
    		setError(dateFrom, null);
    		setError(dateTo, null);
    		setError(timeFrom, null);
    		setError(timeTo, null);
		} catch (Throwable x) {
			Logger.error(x);
		}
    }
    
    @Override
    public void onClick(View view) {
    	DialogFragment newFragment = null;
    	try {
    		if(view.getId() == R.id.eventDateFromBtn)
        	{
        		newFragment = new DatePickerFragment();
        		// The tag is stored before the dialog is shown because the picker callbacks read
        		// it later to choose which calendar and view to update.
        		tag = "$DateFrom";
        	}
        	
        	if(view.getId() == R.id.eventDateToBtn)
        	{
        		newFragment = new DatePickerFragment();
        		tag = "$DateTo";
        	}

        	if(view.getId() == R.id.eventTimeFromBtn)
        	{
        		newFragment = new TimePickerFragment();
        		tag = "$TimeFrom";
        	}

        	if(view.getId() == R.id.eventTimeToBtn)
        	{
        		newFragment = new TimePickerFragment();
        		tag = "$TimeTo";
        	}
        	
        	if(view.getId() == R.id.inviteFriendsBtn)
        	{
        		Intent intent = new Intent(this , ViewFriendsActivity.class);
        		// The current selection is passed back under the same key that the friends result
        		// uses.
        		if(invitedIds != null)
        		{
        			Bundle b = new Bundle();
        			b.putStringArrayList("peopleWillBeThere", invitedIds); 
        			intent.putExtras(b);
        			
        		}
        		startActivityForResult(intent, ApplicationManager.VIEW_FRIENDS_REQUEST_CODE);
        	}else{
        		// This runs for every view except the invite button. An id matched by none of the
        		// branches leaves newFragment null, and the resulting exception is only logged.
        		newFragment.show(getSupportFragmentManager(), tag);
        	}
		} catch (Throwable x) {
			Logger.error(x);
		}
    }

    /**
     * Static nested fragment, so the fragment manager can show it; it writes into the activity's
     * calendars and text views through getActivity().
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        /**
         * The picker opens on today's date, not on the date already chosen.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
        	DatePickerDialog dialog = null;
        	try {
        		// Use the current date as the default date in the picker
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                dialog = new DatePickerDialog(getActivity(), this, year, month, day);
        	
		        
			} catch (Throwable x) {
				Logger.error(x);
			}
			
			return dialog;
        }

        @SuppressLint("ValidFragment")
		public void onDateSet(DatePicker view, int year, int month, int day) {
            try {
				CreateEventActivity activity = (CreateEventActivity) getActivity();
				// Any tag other than "$DateFrom" updates the end date.
				if(activity.tag.equals("$DateFrom"))
		        {
		        	// Only day, month and year are set, so the hour and minute chosen earlier are
		        	// kept.
		        	activity.dateFrom24.set(Calendar.DAY_OF_MONTH, day);
		        	activity.dateFrom24.set(Calendar.MONTH, month);
		        	activity.dateFrom24.set(Calendar.YEAR, year);
		        	activity.dateFrom.setText(DateFormat.format(activity.dateFormat,activity.dateFrom24.getTime()));
		        }else{
		        	activity.dateTo24.set(Calendar.DAY_OF_MONTH, day);
		        	activity.dateTo24.set(Calendar.MONTH, month);
		        	activity.dateTo24.set(Calendar.YEAR, year);
		        	activity.dateTo.setText(DateFormat.format(activity.dateFormat,activity.dateTo24.getTime()));
		        }
			} catch (Exception x) {
				Logger.error(x);
			}
        }
    }
    
    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    	
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
        	
        	Dialog dialog = null;
        	try {
        		// Use the current time as the default time in the picker
                final Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int min = c.get(Calendar.MINUTE);

		        // Uses the activity's 24-hour flag so the picker matches the time format shown in
		        // the form.
		        dialog = new TimePickerDialog(getActivity(), this, hour, min, ((CreateEventActivity) getActivity()).is24ClockSystem);
			} catch (Throwable x) {
				Logger.error(x);
			}
			
			return dialog;
        }

        
        public void onTimeSet(TimePicker view, int hour, int minute) {
            try {
				CreateEventActivity activity = (CreateEventActivity) getActivity();
				// Any tag other than "$TimeFrom" updates the end time.
				if(activity.tag.equals("$TimeFrom"))
		        {
		        	// Only hour and minute change, so the date picked earlier stays on the
		        	// calendar.
		        	activity.dateFrom24.set(Calendar.HOUR_OF_DAY, hour);
		        	activity.dateFrom24.set(Calendar.MINUTE, minute);
		        	activity.timeFrom.setText(DateFormat.format(activity.timeFormat,activity.dateFrom24.getTime()));
		        	
		        }else{
		        	activity.dateTo24.set(Calendar.HOUR_OF_DAY, hour);
		        	activity.dateTo24.set(Calendar.MINUTE, minute);
		        	activity.timeTo.setText(DateFormat.format(activity.timeFormat,activity.dateTo24.getTime()));
		        }
			} catch (Exception x) {
				Logger.error(x);
			}
            
        }
        
		
       }

	public String getPrivacyId() {
		return privacyId;
	}

	/**
	 * Replaces the privacy id that doneButtonClicked sends. The value is not checked.
	 */
	public void setPrivacyId(String privacyId) {
		this.privacyId = privacyId;
	}
	
	/**
	 * A non-null message is shown as the view's error, coloured red over its whole length. Passing
	 * null removes the error.
	 */
	public void setError(final TextView textView,final String msg){
		try {
			System.out.println("MSG  "+ msg);
			// a null message clears the error
			if (msg == null) {
				textView.setError(null);
				return;
			}
			int ecolor = Color.RED;
			ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
			SpannableStringBuilder ssbuilder = new SpannableStringBuilder(msg);
			ssbuilder.setSpan(fgcspan, 0, msg.length(), 0);
			textView.setError(ssbuilder);
		} catch (Exception x) {
			Logger.error(x);
		}
	}
	
}
