/*
 * Runs the sign-up form. The radio and dialog callbacks record the user's choices in fields:
 * account type, organization type, gender, birth date and country. register then checks the input
 * in a fixed order: terms, name, email, password fields, country. It stops at the first failing
 * step and marks that widget with an error. When every check passes, it starts RegisterTask with
 * nine string arguments. For Arabic, the device language picks alternate country, birth-date and
 * terms views in the layout. Back and the sign-in link both open LoginActivity.
 */
package net.callalin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.callalin.R;
import net.callalin.common.AlertDialogManager;
import net.callalin.common.enums.AccountTypeEnum;
import net.callalin.task.RegisterTask;
import net.callalin.util.Logger;
import net.callalin.util.PropertyUtils;
import net.callalin.util.StringUtil;

@SuppressLint("SimpleDateFormat")
public class RegisterActivity extends Activity {

	EditText nameEditText;
	EditText emailEditText;
	EditText passwordEditText;
	EditText confirmPasswordEditText;
	EditText aboutEditText;
	Button registerBtn;
	TextView spinCountry;
	TextView signinBtn;

	RadioButton individualRadio;
	RadioButton organizationRadio;
	RadioButton maleRadio;
	RadioButton femaleRadio;
	RadioButton academiaRadio;
	RadioButton researchRadio;

	TextView birthDateEdtiTxt;

	CheckBox terms;

	private static final int DATE_DIALOG_ID = 1;
	/**
	 * Stay zero until a date is picked. month is zero-based, as DatePicker reports it, so March is
	 * 2.
	 */
	private int year;
	private int month;
	private int day;
	private String currentDate;
	Date birthDate;
	String dateOfBirth;

	/**
	 * Null until a country is chosen in showCountryDialog; register refuses to continue while it
	 * is null.
	 */
	String selectedCountryId;
	boolean checked;

	String name;
	String email;
	String password;
	String confirmPassword;
	String gender;
	String accountType;
	String orgabizationType;
	String aboutOrganization;
	boolean termsChecked;

	/**
	 * The pattern text is read from a property once per class load and compiled case-insensitively
	 * on each register call.
	 */
	private static final String EMAIL_REQULAR_EXPR = PropertyUtils.loadProperty("ca.validator.Email");
	private RelativeLayout termsLayoutAr;
	/**
	 * Fixed per instance from the device language; it decides which views initViews binds and
	 * which view's layout params move.
	 */
	private final boolean isArabic = Locale.getDefault().getLanguage().equals("ar");
	AlertDialogManager alert = new AlertDialogManager();

	/**
	 * updateDisplay must run before setText, since it is what fills currentDate.
	 */
	DatePickerDialog.OnDateSetListener myDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker datepicker, int year, int month, int day) {
			try {
				RegisterActivity.this.year = year;
				RegisterActivity.this.month = month;
				RegisterActivity.this.day = day;
				updateDisplay();
				birthDateEdtiTxt.setText(currentDate);
			} catch (Exception x) {
				Logger.error(x);
			}
		}
	};

	public void onCreate(Bundle icicle) {
		try {
			super.onCreate(icicle);
			setContentView(R.layout.register);
			initViews();
			// Unlike onBackPressed, this opens the login screen without finishing this one.
			signinBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(RegisterActivity.this, LoginActivity.class);
					startActivity(i);
				}
			});
		} catch (Exception x) {
			Logger.error(x);
		}
	}

	public void register(View view) {
		try {
			// Terms are checked first. Each later check runs only when every earlier one passed,
			// so at most one group of errors is shown per tap.
			termsChecked = terms.isChecked();
			if (!termsChecked) {
				alert.showAlertDialog(this, getResources().getString(R.string.registeration_falied_title),
						getResources().getString(R.string.registeration_falied_terms_unchecked), false);
				terms.setError(getResources().getString(R.string.registeration_falied_terms_unchecked));
			} else {
				terms.setError(null);
				name = nameEditText.getText().toString();
				if (StringUtil.isEmpty(name)) {
					nameEditText.setError(getResources().getString(R.string.registeration_falied_name_required));
				} else {
					nameEditText.setError(null);
					email = emailEditText.getText().toString();
					if (StringUtil.isEmpty(email)) {
						emailEditText.setError(getResources().getString(R.string.registeration_falied_email_required));
					} else {
						emailEditText.setError(null);
						Pattern p = Pattern.compile(EMAIL_REQULAR_EXPR, Pattern.CASE_INSENSITIVE);
						Matcher m = p.matcher(email);
						if (!m.matches()) {
							emailEditText.setError(getResources().getString(R.string.registeration_falied_email_invalid));
						} else {
							emailEditText.setError(null);
							password = passwordEditText.getText().toString();
							confirmPassword = confirmPasswordEditText.getText().toString();
							// Both fields are checked together, so each empty one gets its own
							// error in the same tap.
							if (StringUtil.isEmpty(password) || StringUtil.isEmpty(confirmPassword)) {
								if (StringUtil.isEmpty(password)) {
									passwordEditText.setError(getResources().getString(R.string.registeration_falied_password_required));
								} else {
									passwordEditText.setError(null);
								}
								if (StringUtil.isEmpty(confirmPassword)) {
									confirmPasswordEditText.setError(getResources().getString(R.string.registeration_falied_password_required));
								} else {
									confirmPasswordEditText.setError(null);
								}
							} else {
								// Six characters is the minimum: "abcde" fails, "abcdef" passes.
								// Equality is compared only once both fields meet it.
								if (password.length() < 6 || confirmPassword.length() < 6) {
									if (password.length() < 6) {
										passwordEditText.setError(getResources().getString(
												R.string.registeration_falied_password_length_invalid));
									} else {
										passwordEditText.setError(null);
									}
									if (confirmPassword.length() < 6) {
										confirmPasswordEditText.setError(getResources().getString(
												R.string.registeration_falied_password_length_invalid));
									} else {
										confirmPasswordEditText.setError(null);
									}
								} else {
									if (!password.equals(confirmPassword)) {
										confirmPasswordEditText.setError(getResources().getString(
												R.string.registeration_falied_password_invalid));
									} else {
										confirmPasswordEditText.setError(null);
										if (selectedCountryId == null) {
											alert.showAlertDialog(this, getResources().getString(R.string.registeration_falied_title), getResources()
													.getString(R.string.registeration_falied_country_required), false);
											spinCountry.setError(getResources().getString(R.string.registeration_falied_country_required));
										} else {
											spinCountry.setError(null);
											// If no account-type radio handler has run, the type
											// comes from the individual radio's current state:
											// checked gives INDIVIDUAL, otherwise ORGANIZATION.
											accountType = accountType == null ? individualRadio.isChecked() == true ? "" + AccountTypeEnum.INDIVIDUAL.getType()
													: "" + AccountTypeEnum.ORGANIZATION.getType() : accountType;
											if (accountType.equals("" + AccountTypeEnum.INDIVIDUAL.getType())) {
												// Individuals always send "-1" and no about text,
												// whatever an earlier organization choice stored.
												orgabizationType = "-1";
												aboutOrganization = null;
												// All three fields zero means no date was ever
												// picked, so dateOfBirth stays null.
												if (year != 0 || month != 0 || day != 0) {
													Calendar cal = Calendar.getInstance();
													// Sent as month/day/year whatever the device
													// locale, e.g. "03/05/1990".
													SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
													// cal.set changes only the date and keeps the
													// current time of day, but only the date part is
													// formatted. For example, month 2 gives "03".
													cal.set(year, month, day);
													birthDate = cal.getTime();
													dateOfBirth = dateFormat.format(birthDate);
												}
												// If no gender radio handler has run, the male radio
												// decides; with neither checked this gives "F".
												gender = gender == null ? (maleRadio.isChecked() ? "M" : "F") : gender;
											} else if (accountType.equals("" + AccountTypeEnum.ORGANIZATION.getType())) {
												// Organizations send no birth date or gender;
												// orgabizationType keeps the value the account-type
												// handler last stored.
												dateOfBirth = null;
												gender = null;
												aboutOrganization = aboutEditText.getText().toString();
											}
											// Argument order: name, email, password, country id,
											// account type, gender, birth date, organization type,
											// about text.
											RegisterTask registerTask = new RegisterTask();
											registerTask.setApplicationContext(this);
											registerTask.execute(name, email, password, selectedCountryId, accountType, gender, dateOfBirth, orgabizationType,
													aboutOrganization);
										}

									}
								}

							}
						}
					}
				}
			}

		} catch (Exception x) {
			Logger.error(x);
		}
	}

	/**
	 * The four account-type radios are kept mutually exclusive by hand. Each checked one unchecks
	 * the other three and moves the terms row below the last visible field. Academia and research
	 * both count as ORGANIZATION but send organization type "1" and "2"; plain organization and
	 * individual send "-1".
	 */
	public void onAccountTypeRadioChecked(View view) {
		try {
			checked = ((RadioButton) view).isChecked();
			// In Arabic the whole terms row is moved; otherwise only the checkbox. The rule is
			// added to the existing params object.
			RelativeLayout.LayoutParams termsParams = (RelativeLayout.LayoutParams) (isArabic ? termsLayoutAr.getLayoutParams() : terms.getLayoutParams());
			switch (view.getId()) {
			case R.id.individualRadio:
				if (checked) {
					organiztaionSetVisibility(View.GONE);
					gendreSetVisibility(View.VISIBLE);
					organizationRadio.setChecked(false);
					academiaRadio.setChecked(false);
					researchRadio.setChecked(false);
					termsParams.addRule(RelativeLayout.BELOW, birthDateEdtiTxt.getId());
					accountType = "" + AccountTypeEnum.INDIVIDUAL.getType();
					orgabizationType = "-1";
				}
				break;
			case R.id.organizationRadio:
				if (checked) {
					organiztaionSetVisibility(View.VISIBLE);
					gendreSetVisibility(View.GONE);
					individualRadio.setChecked(false);
					academiaRadio.setChecked(false);
					researchRadio.setChecked(false);
					termsParams.addRule(RelativeLayout.BELOW, aboutEditText.getId());
					accountType = "" + AccountTypeEnum.ORGANIZATION.getType();
					orgabizationType = "-1";
				}
				break;
			case R.id.academiaRadio:
				if (checked) {
					organiztaionSetVisibility(View.VISIBLE);
					gendreSetVisibility(View.GONE);
					individualRadio.setChecked(false);
					organizationRadio.setChecked(false);
					researchRadio.setChecked(false);
					termsParams.addRule(RelativeLayout.BELOW, aboutEditText.getId());
					accountType = "" + AccountTypeEnum.ORGANIZATION.getType();
					orgabizationType = "1";

				}
				break;
			case R.id.researchRadio:
				if (checked) {
					organiztaionSetVisibility(View.VISIBLE);
					gendreSetVisibility(View.GONE);
					individualRadio.setChecked(false);
					academiaRadio.setChecked(false);
					organizationRadio.setChecked(false);
					termsParams.addRule(RelativeLayout.BELOW, aboutEditText.getId());
					accountType = "" + AccountTypeEnum.ORGANIZATION.getType();
					orgabizationType = "2";
				}
				break;
			}
		} catch (Exception x) {
			Logger.error(x);
		}
	}

	private void organiztaionSetVisibility(int status) {
		aboutEditText.setVisibility(status);
	}

	/**
	 * Hides or shows the gender and birth-date widgets together. The separate birthDateBtn is
	 * toggled only in Arabic, because elsewhere birthDateEdtiTxt is already bound to that view.
	 */
	private void gendreSetVisibility(int status) {
		maleRadio.setVisibility(status);
		femaleRadio.setVisibility(status);
		TextView gendreTextView = (TextView) findViewById(R.id.gendreTypeTextView);
		gendreTextView.setVisibility(status);
		birthDateEdtiTxt.setVisibility(status);
		if (isArabic) {
			View birthDateBtn = findViewById(R.id.birthDateBtn);
			birthDateBtn.setVisibility(status);
		}
	}

	/**
	 * The two gender radios are made exclusive by hand, and the choice is stored so register can
	 * use it instead of reading the radios.
	 */
	public void onGenderRadioChecked(View view) {
		try {
			checked = ((RadioButton) view).isChecked();
			switch (view.getId()) {
			case R.id.maleRadio:
				if (checked) {
					femaleRadio.setChecked(false);
					gender = "M";
				}
				break;
			case R.id.femaleRadio:
				if (checked) {
					maleRadio.setChecked(false);
					gender = "F";
				}
				break;
			}
		} catch (Exception x) {
			Logger.error(x);
		}
	}

	/**
	 * Outside Arabic, the birth-date field and the country field are bound to the non-Arabic view
	 * ids. In Arabic, tapping the terms text also flips the checkbox.
	 */
	private void initViews() {
		try {
			nameEditText = (EditText) findViewById(R.id.txtName);
			emailEditText = (EditText) findViewById(R.id.txtEmail);
			passwordEditText = (EditText) findViewById(R.id.txtPassword);
			confirmPasswordEditText = (EditText) findViewById(R.id.txtConfirmPassword);
			aboutEditText = (EditText) findViewById(R.id.txtAbout);
			registerBtn = (Button) findViewById(R.id.btnRegister);
			signinBtn = (TextView) findViewById(R.id.SigninTxtView);

			individualRadio = (RadioButton) findViewById(R.id.individualRadio);
			organizationRadio = (RadioButton) findViewById(R.id.organizationRadio);
			maleRadio = (RadioButton) findViewById(R.id.maleRadio);
			femaleRadio = (RadioButton) findViewById(R.id.femaleRadio);
			academiaRadio = (RadioButton) findViewById(R.id.academiaRadio);
			researchRadio = (RadioButton) findViewById(R.id.researchRadio);

			terms = (CheckBox) findViewById(R.id.terms);

			if (isArabic) {
				spinCountry = (TextView) findViewById(R.id.countryTextViewAr);
				birthDateEdtiTxt = (TextView) findViewById(R.id.birthDateTextViewAr);
				termsLayoutAr = (RelativeLayout) findViewById(R.id.termsLayoutAr);
				TextView termsTextView = (TextView) findViewById(R.id.termsTxtViewAr);
				termsTextView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						terms.setChecked(!terms.isChecked());
					}
				});
			} else {
				spinCountry = (TextView) findViewById(R.id.country);
				birthDateEdtiTxt = (TextView) findViewById(R.id.birthDateBtn);
			}
		} catch (Exception x) {
			Logger.error(x);
		}
	}

	/**
	 * Shows the dialog, which starts at today; the fields are set only when a date is picked.
	 * onCreateDialog runs only the first time, so later openings keep the existing dialog's date.
	 */
	public void showDatePickerDialog(View v) {
		showDialog(DATE_DIALOG_ID);
	}

	/**
	 * Builds day/month/year without zero padding, shifting month to one-based. For example, day 5,
	 * month 2, year 1990 gives "5/3/1990". This display form differs from the MM/dd/yyyy string
	 * sent by register.
	 */
	private void updateDisplay() {
		try {
			currentDate = new StringBuilder().append(day).append("/").append(month + 1)
					.append("/").append(year).toString();
		} catch (Exception x) {
			Logger.error(x);
		}
	}

	/**
	 * Only DATE_DIALOG_ID is handled; any other id, or a failure while building the dialog,
	 * returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			try {
				Calendar c = Calendar.getInstance();
				return new DatePickerDialog(this, myDateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
						c.get(Calendar.DAY_OF_MONTH));
			} catch (Exception x) {
				Logger.error(x);
			}
		}
		return null;
	}

	/**
	 * Opens the login screen and finishes this one, so back does not return to the form.
	 */
	@Override
	public void onBackPressed() {
		try {
			Intent i = new Intent(RegisterActivity.this, LoginActivity.class);
			startActivity(i);
			finish();
		} catch (Exception x) {
			Logger.error(x);
		}
	}

	/**
	 * A new dialog is built on every call with no item preselected (-1), so an earlier choice is
	 * not highlighted.
	 */
	public void showCountryDialog(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.country));
		final String[] countries = getResources().getStringArray(R.array.country);
		final ListAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, countries);
		builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// The stored id is the list position plus two, so the first country gives "2" and
				// the fifth gives "6".
				selectedCountryId = String.valueOf(item + 2);
				spinCountry.setText(countries[item]);
				dialog.dismiss();
			}
		});
		builder.show();
	}
}
