/*
 * Runs a match sign-up form. onCreate reads the Match from the intent, shows a loading placeholder
 * and fetches the apply config together with the user's last application, then reveals and
 * prefills the form. The config's flag decides whether the long section (phone code, organization,
 * teacher, work type, picture) is shown and sent, and its is_* fields mark which of those become
 * required. City comes back through onActivityResult; district, gender, type and birthday come
 * from dialogs. A picked picture is copied and uploaded at once so its URL is ready at submit. On
 * commit the inputs are validated, then either handed to ActivityUploadApply or posted directly.
 */
package com.beldador.android.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.cropper.ImagePicker;
import com.brivezo.improver.view.EmptyLayout;
import com.brivezo.net.AsyncHttpResponseHandler;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivezo.util.FileUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.widget.CountDownButton;
import com.beldador.android.R;
import com.beldador.android.core.UserManager;
import com.beldador.android.dialog.ChooseDistrictDialog;
import com.beldador.android.dialog.ChooseSexDialog;
import com.beldador.android.dialog.ChooseTypeDialog;
import com.beldador.android.dialog.PickImageDialog;
import com.beldador.android.model.ApplyAddConfig;
import com.beldador.android.model.ApplyAddData;
import com.beldador.android.model.City;
import com.beldador.android.model.District;
import com.beldador.android.model.Match;
import com.beldador.android.model.MatchType;
import com.beldador.android.model.PictureUpload;
import com.beldador.android.model.data.ApplyAddConfigData;
import com.beldador.android.net.query.ProductionQuery;
import com.beldador.android.net.query.UserQuery;
import com.beldador.android.utils.VerifyUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 报名
 * 
 */
public class ActivityMatchJoin extends ActivityBaseCommonTitle implements
		View.OnClickListener, CountDownButton.ICountDownListener {

	/**
	 * Intent key for the Serializable Match; the guide button reuses the same literal key when it
	 * opens ActivityMatchDetail.
	 */
	public static final String EXTRA_MATCH = "extra_match";

	/**
	 * Its id is sent in the config query and as gid on submit, so the launching intent must carry
	 * a Match.
	 */
	private Match mMatch;

	private ScrollView sv;

	private EditText edtUserName;
	private TextView tvGender;
	private TextView tvCityName;
	private TextView tvAreaName;
	private EditText edtAddress;
	private TextView tvBirthday;
	private EditText edtEmail;
	private EditText edtPhone;
	private CountDownButton btnValidcode;
	private EditText edtValidcode;
	private EditText edtOrganization;
	private EditText edtTeacher;
	private TextView tvType;
	private View layLongContent;
	private View layTeacher;
	private View layType;
	private View layAddImage;
	private Button btnChange;
	private ImageView ivPicture;

	/**
	 * Set from the ActivityChooseCity result or rebuilt from the last application; the district
	 * dialog and submit both refuse to go on while it is null.
	 */
	private City mSelectedCity;
	/**
	 * Set by the district dialog or by the prefill; addApply reads its id, and commit stops with a
	 * toast while it is null.
	 */
	private District mSelectedDistrict;

	/**
	 * Created only after a picked image is copied; its imageUrl is filled only when the upload
	 * callback succeeds.
	 */
	private PictureUpload pictureUpload;
	/**
	 * Passed to PickImageDialog, and it receives every activity result that the earlier branches
	 * of onActivityResult do not claim.
	 */
	private ImagePicker mImagePicker;
	/**
	 * Request code for ActivityChooseCity, checked first in onActivityResult.
	 */
	private static final int REQUEST_CODE_CHOOSE_CITY = 1000;

	/**
	 * Stands in for the scroll view until the config arrives or fails; its link re-sends the
	 * query.
	 */
	private EmptyLayout layEmpty;

	/**
	 * The parsed games_info; null until the query succeeds, yet setupApplyConfig, commit
	 * validation, the type dialog and addApply all dereference it.
	 */
	private ApplyAddConfig mApplyAddConfig;
	/**
	 * Set from the type dialog; only its id goes into the submission.
	 */
	private MatchType mType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before showLoadingProgress and the query, because both use the
		// placeholder and scroll view that it binds.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_join);
		mMatch = (Match) getIntent().getSerializableExtra(EXTRA_MATCH);
		initViews();
		showLoadingProgress();
		sendQueryApplyInfo();
		mImagePicker = new ImagePicker(this, 1000, 1000, true);
	}

	private void initViews() {
		sv = (ScrollView) findViewById(R.id.sv);

		edtUserName = (EditText) findViewById(R.id.edt_user_name);
		tvGender = (TextView) findViewById(R.id.tv_gender);
		// Defaults to the male label, so getInputGender yields "1" if the user never opens the
		// gender dialog.
		tvGender.setText("男");
		tvCityName = (TextView) findViewById(R.id.tv_city_name);
		tvAreaName = (TextView) findViewById(R.id.tv_area_name);
		edtAddress = (EditText) findViewById(R.id.edt_address);
		tvBirthday = (TextView) findViewById(R.id.tv_birthday);
		edtEmail = (EditText) findViewById(R.id.edt_email);

		edtPhone = (EditText) findViewById(R.id.edt_phone);
		edtValidcode = (EditText) findViewById(R.id.edt_validcode);
		edtOrganization = (EditText) findViewById(R.id.edt_organization);
		edtTeacher = (EditText) findViewById(R.id.edt_teacher);
		tvType = (TextView) findViewById(R.id.tv_type);

		btnValidcode = (CountDownButton) findViewById(R.id.btn_validcode);
		// The button reports each tick to onCountDown and the end to onReset, both implemented
		// below.
		btnValidcode.setCountDownInterval(60);
		btnValidcode.setICountDownListener(this);
		btnValidcode.setOnClickListener(this);

		findViewById(R.id.lay_gender).setOnClickListener(this);
		findViewById(R.id.lay_choose_city).setOnClickListener(this);
		findViewById(R.id.lay_choose_area).setOnClickListener(this);
		findViewById(R.id.lay_birthday).setOnClickListener(this);
		findViewById(R.id.btn_commit).setOnClickListener(this);

		layLongContent = findViewById(R.id.lay_long_content);
		layTeacher = findViewById(R.id.lay_teacher);
		layType = findViewById(R.id.lay_type);
		layType.setOnClickListener(this);
		layAddImage = findViewById(R.id.lay_add_image);
		ivPicture = (ImageView) findViewById(R.id.iv_picture);
		ivPicture.setOnClickListener(mChangePicture);
		btnChange = (Button) findViewById(R.id.btn_change);
		// The change button stays hidden and inert until a picture exists, either prefilled or
		// picked; tapping ivPicture opens the picker in either case.
		btnChange.setVisibility(View.INVISIBLE);
		btnChange.setOnClickListener(null);

		// layTitleBar is passed only to supply layout params (attach is false); the view is then
		// added through addView, aligned right at the title-bar height.
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_match_guide, layTitleBar, false);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, dimen2px(R.dimen.title_bar_height));
		// -1 is the value of RelativeLayout.TRUE, so the rule is enabled.
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		addView(view, lp);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ActivityMatchDetail.class);
				intent.putExtra("extra_match", mMatch);
				intent.putExtra("extra_tab", 1);
				// CLEAR_TOP lets an ActivityMatchDetail already in the back stack be reused, and
				// the activities above it, including this one, are removed.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		layEmpty = (EmptyLayout) findViewById(R.id.lay_empty);
		// Retry path after an error: it restarts the spinner and re-sends the query, and the
		// callback toggles the views again.
		layEmpty.setLinkClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layEmpty.showLoadingProgress();
				sendQueryApplyInfo();
			}
		});
	}

	private void showLoadingProgress() {
		layEmpty.setVisibility(View.VISIBLE);
		sv.setVisibility(View.GONE);
		layEmpty.showLoadingProgress();
	}

	private void sendQueryApplyInfo() {
		// On status 0 the data object holds games_info and last_apply_info as strings, and each is
		// parsed separately into its model.
		ProductionQuery.applyAddConfig(mContext, UserManager.getUid(),
				mMatch.getId(), new AsyncHttpResponseHandler.SimpleHttpResponseHandler() {
					@Override
					public void onFinish(HttpResult result) {
						if (result.getStatus() == 0) {
							JSONObject object = ParseUtil.parseJSONObject(result
									.getData());
							if (object != null) {
								JSONObject data = ParseUtil.parseJSONObject(
										object, "data");
								if (data != null) {
									String gamesInfo = ParseUtil.parseString(
											data, "games_info");
									ApplyAddConfig gamesInfo2 = ParseUtil
											.parseObject(gamesInfo,
													ApplyAddConfig.class);

									String lastApplyInfo = ParseUtil
											.parseString(data,
													"last_apply_info");
									ApplyAddData lastApplyInfo2 = ParseUtil
											.parseObject(lastApplyInfo,
													ApplyAddData.class);

									ApplyAddConfigData configData = new ApplyAddConfigData();
									configData.setGames_info(gamesInfo2);
									configData
											.setLast_apply_info(lastApplyInfo2);
									// Wrapping the models in ApplyAddConfigData and reading them
									// back returns the same objects that were just parsed.
									mApplyAddConfig = configData
											.getGames_info();
									// This must run before setupLastApplyInfo, which reads
									// mApplyAddConfig's flag to decide whether to show the saved
									// image.
									setupApplyConfig();

									layEmpty.setVisibility(View.GONE);
									sv.setVisibility(View.VISIBLE);
									setupLastApplyInfo(configData
											.getLast_apply_info());
								}
							}
						} else {
							// Any non-zero status keeps the placeholder up instead of the form.
							layEmpty.setVisibility(View.VISIBLE);
							sv.setVisibility(View.GONE);
							// status 2: the user has already signed up
							if (result.getStatus() == 2) {
								finish();
								// A toast is not tied to the activity, so it still shows after
								// finish().
								toastShort("您已经报过名了");
							} else
								toastShort(result.getMessage());
						}
					}
				});
	}

	/**
	 * Prefills only the fields that are non-empty in the saved application. A gender of "1" maps
	 * to the male label and any other non-empty value maps to the female one. City and district
	 * are rebuilt from their id and name, so commit and the district dialog accept them without a
	 * reselect. The saved image is only displayed: pictureUpload stays null, so unless a new
	 * picture is picked, addApply sends no img.
	 */
	private void setupLastApplyInfo(ApplyAddData applyInfo) {
		if (!TextUtils.isEmpty(applyInfo.getRealname()))
			edtUserName.setText(applyInfo.getRealname());
		if (!TextUtils.isEmpty(applyInfo.getGender()))
			tvGender.setText("1".equals(applyInfo.getGender()) ? "男" : "女");
		// "0000-00-00" is treated as no birthday, which leaves the label empty so commit still
		// asks for one.
		if (!TextUtils.isEmpty(applyInfo.getBirthday())
				&& !"0000-00-00".equals(applyInfo.getBirthday()))
			tvBirthday.setText(applyInfo.getBirthday());
		if (!TextUtils.isEmpty(applyInfo.getTel()))
			edtPhone.setText(applyInfo.getTel());
		if (!TextUtils.isEmpty(applyInfo.getAddress()))
			edtAddress.setText(applyInfo.getAddress());
		if (!TextUtils.isEmpty(applyInfo.getEmail()))
			edtEmail.setText(applyInfo.getEmail());
		if (!TextUtils.isEmpty(applyInfo.getCity_name())) {
			tvCityName.setText(applyInfo.getCity_name());
			mSelectedCity = new City();
			mSelectedCity.setId(applyInfo.getCity_id());
			mSelectedCity.setCity_name(applyInfo.getCity_name());
		}
		if (!TextUtils.isEmpty(applyInfo.getArea_name())) {
			tvAreaName.setText(applyInfo.getArea_name());
			mSelectedDistrict = new District();
			mSelectedDistrict.setId(applyInfo.getArea_id());
			mSelectedDistrict.setArea_name(applyInfo.getArea_name());
		}
		if (!TextUtils.isEmpty(applyInfo.getImg())
				&& "1".equals(mApplyAddConfig.getFlag())) {
			ImageLoader.getInstance().displayImage(applyInfo.getImg(),
					ivPicture);
			btnChange.setVisibility(View.VISIBLE);
			btnChange.setOnClickListener(mChangePicture);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are routed in order: city pick, then the upload activity started by addApply
		// (its RESULT_OK ends sign-up), and everything else goes to the image picker.
		if (requestCode == REQUEST_CODE_CHOOSE_CITY
				&& resultCode == Activity.RESULT_OK) {
			// If the extra is absent, mSelectedCity becomes null and the label keeps its previous
			// text.
			mSelectedCity = (City) data
					.getSerializableExtra("extra_result_city");
			if (mSelectedCity != null) {
				tvCityName.setText(mSelectedCity.getCity_name());
			}
		} else if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
			finish();
		} else if (mImagePicker != null) {
			// The picker returns a file path for its own results and null otherwise, and null
			// leaves the screen unchanged.
			String path = mImagePicker.onActivityResult(requestCode,
					resultCode, data);
			if (path != null) {
				String uploadPath = ImagePicker.getUploadPath();
				// The picked file is copied to the picker's upload path, and that copy is both
				// previewed and uploaded; if the copy fails, a toast shows and pictureUpload is
				// left as it was.
				boolean isSuccess = FileUtil.copyFile(path, uploadPath);
				if (isSuccess) {
					pictureUpload = new PictureUpload();
					// A single picture slot, so the index is fixed at 0.
					pictureUpload.index = 0;
					pictureUpload.imagePath = uploadPath;
					if (!TextUtil.isEmpty(pictureUpload.imagePath)) {
						Bitmap bm = BitmapFactory
								.decodeFile(pictureUpload.imagePath);
						ivPicture.setImageBitmap(bm);
						btnChange.setVisibility(View.VISIBLE);
						btnChange.setOnClickListener(mChangePicture);
					}
					// Dismissed by either callback of sendUploadPicture.
					Progress.showProgress(mContext);
					sendUploadPicture(uploadPath);
				} else
					toastShort("图片获取失败，请您稍后重试...");
			}
		}
	}

	/**
	 * Wraps the one path in a list for addfiles. On success it stores the first returned URL into
	 * the pictureUpload created just before the call. On failure the local preview stays but
	 * imageUrl remains unset.
	 */
	private void sendUploadPicture(String imagePath) {
		List<String> imagePaths = new ArrayList<String>();
		imagePaths.add(imagePath);
		ProductionQuery.addfiles(mContext, imagePaths,
				new SimpleRespondListener<List<String>>() {
					@Override
					public void onSuccess(List<String> data, HttpResult result) {
						Progress.dismissProgress();
						pictureUpload.imageUrl = data.get(0);
					}

					@Override
					public void onFailure(int status, String error,
							HttpResult result) {
						Progress.dismissProgress();
						toastShort(error);
					}
				});
	}

	private void setupApplyConfig() {
		// Flag "1" shows all four long-form sections; any other value, null included, hides them.
		if ("1".equals(mApplyAddConfig.getFlag())) {
			layLongContent.setVisibility(View.VISIBLE);
			layTeacher.setVisibility(View.VISIBLE);
			layType.setVisibility(View.VISIBLE);
			layAddImage.setVisibility(View.VISIBLE);
		} else {
			layLongContent.setVisibility(View.GONE);
			layTeacher.setVisibility(View.GONE);
			layType.setVisibility(View.GONE);
			layAddImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_gender:
			ChooseSexDialog dialogGender = new ChooseSexDialog(mContext);
			dialogGender
					.setIOnChooseGenderListener(new ChooseSexDialog.IOnChooseGenderListener() {
						@Override
						public void onChooseGender(boolean isMale) {
							tvGender.setText(isMale ? "男" : "女");
						}
					});
			dialogGender.show();
			break;

		case R.id.btn_validcode:
			// The request is skipped while the button's countdown is still running for this phone;
			// otherwise the countdown starts only after the server succeeds.
			if (VerifyUtil.isPhoneLegal(mContext, edtPhone)) {
				if (btnValidcode.checkCountDownContinued(getInputPhone()))
					toastShort("您刚刚已经尝试获取验证码，请耐心等待短信");
				else {
					Progress.showProgress(mContext);
					sendQueryValidcode();
				}
			}
			break;

		case R.id.btn_commit:
			// Checks stop at the first failure with its toast. The base fields apply for every
			// flag. Under flag "1", each extra section is required only when its is_* value is
			// "2". For example, with is_code "2", a filled phone and an empty code, the code
			// prompt is shown.
			if (TextUtil.isEmpty(getInputUserName())) {
				toastShort("请输入姓名");
			} else if (mSelectedCity == null) {
				toastShort("请选择城市");
			} else if (mSelectedDistrict == null) {
				toastShort("请选择地区");
			} else if (TextUtil.isEmpty(getInputAddress())) {
				toastShort("请输入寄件地址");
			} else if (TextUtil.isEmpty(getInputBirthday())) {
				toastShort("请输入出生日期");
			} else if (TextUtil.isEmpty(getInputEmail())) {
				toastShort("请输入邮箱");
			} else if ("1".equals(mApplyAddConfig.getFlag())) {
				if ("2".equals(mApplyAddConfig.getIs_code())
						&& TextUtil.isEmpty(getInputPhone()))
					toastShort("请输入手机号");
				else if ("2".equals(mApplyAddConfig.getIs_code())
						&& TextUtil.isEmpty(getInputValidcode()))
					toastShort("请输入验证码");
				else if ("2".equals(mApplyAddConfig.getIs_org())
						&& TextUtil.isEmpty(getInputOrganization()))
					toastShort("请输入参赛组织");
				else if ("2".equals(mApplyAddConfig.getIs_teacher())
						&& TextUtil.isEmpty(getInputTeacher()))
					toastShort("请输入指导老师");
				else if ("2".equals(mApplyAddConfig
						.getIs_games_type_relative())
						&& TextUtil.isEmpty(getInputType()))
					toastShort("请选择作品类型");
				else
					addApply();
			} else
				addApply();
			break;

		case R.id.lay_choose_city:
			Intent intent = new Intent(mContext, ActivityChooseCity.class);
			startActivityForResult(intent, REQUEST_CODE_CHOOSE_CITY);
			break;

		case R.id.lay_choose_area:
			// The district list depends on the city, so this returns from onClick without opening
			// the dialog.
			if (mSelectedCity == null) {
				toastShort("请先选择城市");
				return;
			}
			ChooseDistrictDialog dialogDistrict = new ChooseDistrictDialog(
					mContext, mSelectedCity);
			dialogDistrict.setIOnChooseGenderListener(new ChooseDistrictDialog.IOnChooseDistrictListener() {
				@Override
				public void onChooseDistrict(District district) {
					mSelectedDistrict = district;
					tvAreaName.setText(mSelectedDistrict.getArea_name());
				}
			});
			dialogDistrict.show();
			break;

		case R.id.lay_birthday:
			showChooseBirthdayDialog();
			break;

		case R.id.lay_type:
			showChooseTypeDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * Offers the config's games_type list. The choice is kept both as mType and as the label:
	 * validation reads the label, while submit reads mType's id.
	 */
	private void showChooseTypeDialog() {
		ChooseTypeDialog dialog = new ChooseTypeDialog(mContext,
				mApplyAddConfig.getGames_type());
		dialog.setIOnChooseTypeListener(new ChooseTypeDialog.IOnChooseTypeListener() {
			@Override
			public void onChooseType(MatchType type) {
				mType = type;
				tvType.setText(type.getName());
			}
		});
		dialog.show();
	}

	private void sendQueryValidcode() {
		// The caller shows the progress, and both callbacks dismiss it; the countdown is keyed to
		// the phone that was sent.
		UserQuery.randCode(mContext, getInputPhone(),
				new SimpleRespondListener<Void>() {
					@Override
					public void onSuccess(Void t, HttpResult result) {
						Progress.dismissProgress();
						btnValidcode.countDown(getInputPhone());
						toastShort("我们将发送验证码短信到您的手机上，请注意查收");
					}

					@Override
					public void onFailure(int status, String error,
							HttpResult result) {
						Progress.dismissProgress();
						toastLong(error);
					}
				});
	}

	private String getInputPhone() {
		return edtPhone.getText().toString();
	}

	private String getInputValidcode() {
		return edtValidcode.getText().toString();
	}

	private String getInputOrganization() {
		return edtOrganization.getText().toString();
	}

	private String getInputTeacher() {
		return edtTeacher.getText().toString();
	}

	private String getInputType() {
		return tvType.getText().toString();
	}

	private void showChooseBirthdayDialog() {
		// The initial selection is today. The field values are read before cal is shifted, and the
		// max is taken before it as well. For example, if today is day D of year Y, the earliest
		// pickable date is day D of year Y-100.
		final Calendar cal = Calendar.getInstance();
		final int year = cal.get(Calendar.YEAR);
		final int monthOfYear = cal.get(Calendar.MONTH);
		final int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);

		long maxDateLong = cal.getTimeInMillis();
		cal.add(Calendar.YEAR, -100);
		long minDateLong = cal.getTimeInMillis();

		DatePickerDialog dialog = new DatePickerDialog(mContext,
						R.style.Style_DatePickerDialog,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								Calendar cal = Calendar.getInstance();
								// monthOfYear is zero-based, matching Calendar; the "yyyy-MM-dd"
								// format also zero-pads, so the text matches the prefill format.
								cal.set(year, monthOfYear, dayOfMonth);
								tvBirthday.setText(TimeUtil.formatTime(
										cal.getTimeInMillis(), "yyyy-MM-dd"));
							}
						}, year, monthOfYear, dayOfMonth);
		// DatePickerDialog.getDatePicker exists only from API 11, so older devices get no date
		// bounds.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			DatePicker picker = dialog.getDatePicker();
			picker.setMinDate(minDateLong);
			picker.setMaxDate(maxDateLong);
		}
		dialog.show();
	}

	/**
	 * Builds the submission. City and district are non-null here because commit checks them before
	 * calling this method. The long-form checks repeat the ones in onClick with the same prompts.
	 * If is_upload is "1", the data and config go to ActivityUploadApply under request 111, whose
	 * RESULT_OK finishes this screen; otherwise the data is posted directly, and the screen
	 * finishes on success.
	 */
	private void addApply() {
		ApplyAddData applyAddData = new ApplyAddData();
		applyAddData.setGid(mMatch.getId());
		applyAddData.setTid(mApplyAddConfig.getTid());
		applyAddData.setUid(UserManager.getUid());
		applyAddData.setRealname(getInputUserName());
		applyAddData.setEmail(getInputEmail());
		applyAddData.setGender(getInputGender());
		applyAddData.setBirthday(getInputBirthday());
		applyAddData.setCity_id(mSelectedCity.getId());
		applyAddData.setArea_id(mSelectedDistrict.getId());
		applyAddData.setAddress(getInputAddress());

		// Phone and its code, organization, teacher, work type and picture are attached only for
		// the long form (flag "1"). For other flags those fields stay unset.
		if ("1".equals(mApplyAddConfig.getFlag())) {
			applyAddData.setTel(getInputPhone());
			applyAddData.setValidcode(getInputValidcode());
			applyAddData.setOrg(getInputOrganization());
			applyAddData.setTeacher(getInputTeacher());
			if (mType != null) {
				applyAddData.setGames_type_id(mType.getId());
			}
			if (pictureUpload != null) {
				applyAddData.setImg(pictureUpload.imageUrl);
			}

			if ("2".equals(mApplyAddConfig.getIs_code())
					&& TextUtil.isEmpty(getInputPhone())) {
				toastShort("请输入手机号");
				return;
			} else if ("2".equals(mApplyAddConfig.getIs_code())
					&& TextUtil.isEmpty(getInputValidcode())) {
				toastShort("请输入验证码");
				return;
			} else if ("2".equals(mApplyAddConfig.getIs_org())
					&& TextUtil.isEmpty(getInputOrganization())) {
				toastShort("请输入参赛组织");
				return;
			} else if ("2".equals(mApplyAddConfig.getIs_teacher())
					&& TextUtil.isEmpty(getInputTeacher())) {
				toastShort("请输入指导老师");
				return;
			} else if ("2".equals(mApplyAddConfig.getIs_games_type_relative())
					&& TextUtil.isEmpty(getInputType())) {
				toastShort("请选择作品类型");
				return;
			}
		}

		if ("1".equals(mApplyAddConfig.getIs_upload())) {
			Intent intent = new Intent(mContext, ActivityUploadApply.class);
			intent.putExtra("extra_apply_add_info",
					mApplyAddConfig);
			intent.putExtra("extra_apply_add_data",
					applyAddData);
			startActivityForResult(intent, 111);
		} else {
			Progress.showProgress(mContext);
			ProductionQuery.addApply(mContext, applyAddData,
					new SimpleRespondListener<Void>() {
						@Override
						public void onSuccess(Void data, HttpResult result) {
							Progress.dismissProgress();
							toastShort("报名成功");
							finish();
						}

						@Override
						public void onFailure(int status, String error,
								HttpResult result) {
							Progress.dismissProgress();
							toastShort(error);
						}
					});
		}
	}

	private String getInputUserName() {
		return edtUserName.getText().toString();
	}

	/**
	 * Only the exact male label maps to "1"; every other text maps to "2".
	 */
	private String getInputGender() {
		return "男".equals(tvGender.getText().toString()) ? "1" : "2";
	}

	private String getInputAddress() {
		return edtAddress.getText().toString();
	}

	private String getInputBirthday() {
		return tvBirthday.getText().toString();
	}

	private String getInputEmail() {
		return edtEmail.getText().toString();
	}

	@Override
	public void onCountDown(long second) {
		btnValidcode.setText(second + "秒后重试");
	}

	@Override
	public void onReset() {
		btnValidcode.setText("获取验证码");
	}

	/**
	 * Shared by ivPicture and btnChange. The dialog drives mImagePicker, whose result returns
	 * through the last branch of onActivityResult.
	 */
	private View.OnClickListener mChangePicture = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PickImageDialog dialog = PickImageDialog.create(mContext,
					mImagePicker);
			dialog.show();
		}
	};

}
