package com.brivezo.lib.lv;

public final class R {
	public static final class drawable {
		public static final int dtp_day_picker_week_view_dayline_holo = 2130837602;
		public static final int dtp_numberpicker_selection_divider = 2130837603;
		public static final int lib_core_alert_dialog_background = 2130837651;
		public static final int lib_core_alert_dialog_button_background = 2130837652;
		public static final int lib_core_alert_dialog_button_color = 2130837653;
		public static final int lib_core_alert_dialog_divider = 2130837654;
		public static final int lib_core_alert_dialog_divider_vertical = 2130837655;
		public static final int lib_core_background_progress = 2130837656;
		public static final int lib_core_bg_progress_dialog_default = 2130837657;
		public static final int lib_core_edit_text_clear_button = 2130837658;
		public static final int lib_core_edit_text_hidepasswd_button = 2130837659;
		public static final int lib_core_edit_text_showpasswd_button = 2130837660;
		public static final int lib_core_horizontal_progress_bar = 2130837661;
		public static final int lib_core_md_switchbtn_thumb_disable = 2130837662;
		public static final int lib_core_md_switchbtn_thumb_off_normal = 2130837663;
		public static final int lib_core_md_switchbtn_thumb_off_pressed = 2130837664;
		public static final int lib_core_md_switchbtn_thumb_on_normal = 2130837665;
		public static final int lib_core_md_switchbtn_thumb_on_pressed = 2130837666;
		public static final int lib_core_progress_large_default = 2130837667;
		public static final int lib_core_progress_small_default = 2130837668;
		public static final int lib_core_switchbtn_md_back_off = 2130837669;
		public static final int lib_core_switchbtn_md_back_on = 2130837670;
		public static final int lib_core_switchbtn_md_thumb = 2130837671;
		public static final int lib_core_toast_frame = 2130837672;
		public static final int lib_core_video_back = 2130837673;
		public static final int lib_core_video_selector_pressed_for_transparent = 2130837674;
		public static final int lib_prl_indicator_vertical = 2130837679;
	}
	public static final class dimen {
		/** 相当于1px
		 * 
		 */
		public static final int dimen_pixel_one = 2131165353;
		public static final int lib_core_alert_dialog_button_size = 2131165357;
		/** AlertDialog Message 字体大小 * */
		public static final int lib_core_alert_dialog_message_size = 2131165358;
		/** 遮盖进度条大小 * */
		public static final int lib_core_mask_progress_size = 2131165359;
		public static final int lib_core_mask_progress_text_size = 2131165360;
		/** SearchBar文字大小 */
		public static final int lib_core_search_bar_tsize = 2131165263;
		public static final int lib_core_toast_tsize = 2131165361;
		/** PullRefreshList 尾部加载更多进度条大小 **/
		public static final int lib_prl_footer_progress_size = 2131165264;
		public static final int lib_prl_footer_state_margin_right = 2131165265;
		public static final int lib_prl_header_footer_state_width = 2131165266;
		/** PullRefreshList 字体大小 **/
		public static final int lib_prl_header_footer_text_size = 2131165267;
		/** PullRefreshListImage 下拉刷新距离 * */
		public static final int lib_prl_header_image_pull_distance_to_refresh = 2131165268;
		public static final int lib_prl_header_image_pull_max_distance = 2131165269;
		/** PullRefreshList Header 大小 **/
		public static final int lib_prl_header_pull_size = 2131165270;
		/** 刷新头部提示栏高度 **/
		public static final int lib_prl_header_tip_min_height = 2131165271;
		/** 刷新头部提示栏进度条大小 **/
		public static final int lib_prl_tip_progress_size = 2131165272;
		public static final int lib_prl_header_progress_size = 2131165362;
	}

	public static final class layout {
		public static final int dtp_calendar_view = 2130903132;
		public static final int dtp_date_picker_dialog = 2130903133;
		public static final int dtp_date_picker_holo = 2130903134;
		public static final int dtp_number_picker = 2130903135;
		public static final int dtp_time_picker_dialog = 2130903136;
		public static final int dtp_time_picker_holo = 2130903137;
		public static final int layout_simple_expandable_pr_list = 2130903155;
		public static final int layout_simple_expandable_prm_list = 2130903156;
		public static final int layout_simple_list = 2130903157;
		public static final int layout_simple_pr_list = 2130903158;
		public static final int layout_simple_pr_parallax_list = 2130903159;
		public static final int layout_simple_prm_image_list = 2130903160;
		public static final int layout_simple_prm_list = 2130903161;
		public static final int layout_simple_prm_parallax_list = 2130903162;
		public static final int lib_core_activity_video_player = 2130903165;
		/** AdapterMaskImage Image item布局文件 **/
		public static final int lib_core_adapter_mask_image = 2130903166;
		public static final int lib_core_alert_dialog_default = 2130903167;
		public static final int lib_core_alert_dialog_list_item = 2130903168;
		public static final int lib_core_horizontal_progress_bar = 2130903169;
		public static final int lib_core_layout_banner = 2130903170;
		public static final int lib_core_progress_dialog_default = 2130903171;
		public static final int lib_core_search_bar = 2130903172;
		public static final int lib_core_toast_layout = 2130903173;
		public static final int lib_core_widget_mask_image = 2130903174;
		/** PullRefreshList 空数据Layout **/
		public static final int lib_prl_empty_layout = 2130903175;
		/** PullRefreshList 尾部加载更多 **/
		public static final int lib_prl_footer_more_vertical = 2130903176;
		public static final int lib_prl_header_image = 2130903177;
		/** PullRefreshList Header placeholder 占位layout **/
		public static final int lib_prl_header_place = 2130903178;
		/** PullRefreshList Header 提示栏 (头像，文字，进度条) **/
		public static final int lib_prl_header_tip = 2130903179;
		public static final int lib_prl_header_tip_content = 2130903180;
		/** PullRefreshList Header 垂直方向刷新 **/
		public static final int lib_prl_header_vertical = 2130903181;
	}

	public static final class string {
		/** 公用 取消 **/
		public static final int cancel = 2131099666;
		/** 公用 确定 **/
		public static final int confirm = 2131099667;
		public static final int date_picker_decrement_day_button = 2131099668;
		public static final int date_picker_decrement_month_button = 2131099669;
		public static final int date_picker_decrement_year_button = 2131099670;
		public static final int date_picker_dialog_title = 2131099671;
		public static final int date_picker_increment_day_button = 2131099672;
		public static final int date_picker_increment_month_button = 2131099673;
		public static final int date_picker_increment_year_button = 2131099674;
		public static final int date_time_done = 2131099675;
		public static final int date_time_set = 2131099676;
		public static final int download_completed = 2131099678;
		public static final int download_failed_retry = 2131099679;
		public static final int download_finished = 2131099680;
		public static final int downloading = 2131099681;
		public static final int fragment_tag_web_view = 2131099682;
		/** PullRefreshList 尾部刷新成功提示信息  **/
		public static final int lib_prl_footer_done_label_horizontal = 2131099684;
		public static final int lib_prl_footer_done_label_vertical = 2131099685;
		/** PullRefreshList 尾部刷新提示信息，继续上滑更新 **/
		public static final int lib_prl_footer_pull_label_horizontal = 2131099686;
		public static final int lib_prl_footer_pull_label_vertical = 2131099687;
		/** PullRefreshList 正在刷新 **/
		public static final int lib_prl_footer_refreshing_label_horizontal = 2131099688;
		public static final int lib_prl_footer_refreshing_label_vertical = 2131099689;
		/** PullRefreshList 尾部下拉提示信息 **/
		public static final int lib_prl_footer_release_label_horizontal = 2131099690;
		public static final int lib_prl_footer_release_label_vertical = 2131099691;
		/** PullRefreshList 刷新提示信息  **/
		public static final int lib_prl_header_done_label_horizontal = 2131099692;
		public static final int lib_prl_header_done_label_vertical = 2131099693;
		/** PullRefreshList 提示信息，继续下拉更新  **/
		public static final int lib_prl_header_pull_label_horizontal = 2131099694;
		public static final int lib_prl_header_pull_label_vertical = 2131099695;
		/** PullRefreshList 正在刷新 **/
		public static final int lib_prl_header_refreshing_label_horizontal = 2131099696;
		public static final int lib_prl_header_refreshing_label_vertical = 2131099697;
		/** PullRefreshList 下拉提示信息  **/
		public static final int lib_prl_header_release_label_horizontal = 2131099698;
		public static final int lib_prl_header_release_label_vertical = 2131099699;
		/** PullRefreshList label消失动画空文字  **/
		public static final int lib_prl_label_null = 2131099700;
		/** PullRefreshList 正在加载...  **/
		public static final int lib_prl_loading_label = 2131099701;
		/** PullRefreshList 暂无数据  **/
		public static final int lib_prl_no_data_label_default = 2131099702;
		/** AdapterMaskImage 最后一张图片提示 **/
		public static final int mask_image_final_image_toast = 2131099704;
		/** AdapterMaskImage 请先上传第一张图片 **/
		public static final int mask_image_first_image_toast = 2131099705;
		public static final int msg_loading_default = 2131099714;
		public static final int msg_loading_wait = 2131099715;
		public static final int msg_network_disabled = 2131099717;
		public static final int msg_network_disabled_press_link = 2131099718;
		/** 网络异常 提示语 **/
		public static final int msg_network_disabled_press_to_setting = 2131099719;
		/** 公用网络不可用提示 **/
		public static final int network_unable_default = 2131099721;
		public static final int notification_download_ticker_downloading = 2131099723;
		public static final int notification_download_ticker_finish = 2131099724;
		public static final int notification_download_title = 2131099725;
		public static final int search_bar_action_cancel = 2131099732;
		public static final int search_bar_action_search = 2131099733;
		public static final int search_bar_hint = 2131099734;
		public static final int time_picker_decrement_hour_button = 2131099746;
		public static final int time_picker_decrement_minute_button = 2131099747;
		public static final int time_picker_decrement_set_am_button = 2131099748;
		public static final int time_picker_dialog_title = 2131099749;
		public static final int time_picker_increment_hour_button = 2131099750;
		public static final int time_picker_increment_minute_button = 2131099751;
		public static final int time_picker_increment_set_pm_button = 2131099752;
		public static final int time_picker_separator = 2131099753;
	}

	public static final class style {
		/** 通用Animation  */
		public static final int Animation = 2131230838;
		public static final int Animation_AlertDialog = 2131230839;
		public static final int Animation_Dialog = 2131230842;
		public static final int Animation_PopupWindow = 2131230845;
		public static final int Animation_PopupWindow_BottomEnter = 2131230846;
		public static final int Animation_PopupWindow_TopEnter = 2131230847;
		public static final int Animation_PopupWindow_TopExpand = 2131230848;
		/** CalendarView WeekDay TextAppearance  */
		public static final int CalendarView_WeekDayView = 2131230893;
		public static final int Holo = 2131230894;
		public static final int Holo_CalendarView = 2131230895;
		public static final int Holo_DatePicker = 2131230896;
		public static final int Holo_NumberPicker = 2131230897;
		public static final int Holo_TextAppearance = 2131230898;
		public static final int Holo_TimePicker = 2131230899;
		/** ListView Style */
		public static final int PrlListView = 2131230900;
		public static final int PrlListView_Default = 2131230901;
		/** 通用 Style */
		public static final int Style = 2131230902;
		/** 通用AlertDialog Style */
		public static final int Style_AlertDialog = 2131230903;
		/** 通用Dialog Style */
		public static final int Style_Dialog = 2131230904;
		/** 通用全屏Dialog Style */
		public static final int Style_Dialog_FullScreen = 2131230905;
		/** 通用Progress Dialog Style */
		public static final int Style_Dialog_Progress = 2131230906;
		/** 通用ProgressDialog Style
		 * 
		 */
		public static final int Style_ProgressDialog = 2131230908;
		/** MD Style
		 * 
		 */
		public static final int SwitchButtonMDStyle = 2131230909;
		public static final int Theme_DialogActivity = 2131230970;
		public static final int Theme_BrivezoBase = 2131230971;
		public static final int Widget = 2131230980;
		/** 公用ListView样式  */
		public static final int Widget_ListView = 2131231071;
		/** 公用ExpandableListView样式  */
		public static final int Widget_ListView_Expandable_NoDivider = 2131231072;
		public static final int Widget_ListView_NoDivider = 2131231073;
	}

	public static final class attr {
		public static final int animate = 2130772155;
		public static final int arrowAngle = 2130772049;
		public static final int arrowBorderClosed = 2130772053;
		public static final int arrowBorderColor = 2130772051;
		public static final int arrowBorderWidth = 2130772052;
		public static final int arrowColor = 2130772046;
		public static final int arrowDirection = 2130772048;
		public static final int arrowHasShaft = 2130772050;
		public static final int arrowWidth = 2130772047;
		public static final int borderColor = 2130772063;
		public static final int borderPadding = 2130772065;
		public static final int buttonChecked = 2130772077;
		public static final int buttonDirection = 2130772076;
		public static final int buttonDrawable = 2130772079;
		public static final int buttonHeight = 2130772081;
		public static final int buttonPadding = 2130772078;
		public static final int buttonWidth = 2130772080;
		public static final int calendarViewShown = 2130771968;
		public static final int calendarViewStyle = 2130771969;
		/** 验证码计时时间
		 * 
		 */
		public static final int cdbIntervalSecond = 2130772086;
		public static final int cdbStepSecond = 2130772087;
		public static final int centered = 2130771970;
		public static final int checkBoxSize = 2130772151;
		public static final int checked = 2130772150;
		public static final int checkedButton = 2130772060;
		public static final int circleBorderWidth = 2130772064;
		public static final int clearButton = 2130772072;
		public static final int clearableEditTextStyle = 2130771971;
		public static final int clickAfterRipple = 2130772157;
		public static final int dashGap = 2130772093;
		public static final int dashWidth = 2130772094;
		public static final int datePickerStyle = 2130771972;
		public static final int dateSpinnerOrder = 2130772096;
		public static final int dateTextAppearance = 2130771973;
		public static final int defaultDrawable = 2130772142;
		/** 根容器需要分发点击事件的子Id
		 * 
		 */
		public static final int dispatchChildId = 2130772098;
		public static final int emptyLayoutStyle = 2130771975;
		public static final int emptyLinkText = 2130772111;
		public static final int emptyLinkTextBackgroundPressed = 2130772114;
		public static final int emptyLinkTextColor = 2130772110;
		public static final int emptyLinkTextProportion = 2130772113;
		public static final int emptyLinkUnderline = 2130772112;
		public static final int emptyLoadingText = 2130772107;
		public static final int emptyNoDataText = 2130772108;
		public static final int emptyTextColor = 2130772109;
		public static final int endYear = 2130771976;
		public static final int enlarge = 2130772445;
		public static final int enlargeBottom = 2130772449;
		/** 扩大触摸对应的控件的边距
		 * 
		 */
		public static final int enlargeLeft = 2130772446;
		public static final int enlargeRight = 2130772448;
		public static final int enlargeTop = 2130772447;
		public static final int fillColor = 2130772067;
		public static final int firstDayOfWeek = 2130771977;
		public static final int flatBorderColor = 2130772120;
		public static final int flatBorderShadowColor = 2130772121;
		public static final int flatBorderWidth = 2130772119;
		/** 可点击取背景色
		 * 
		 */
		public static final int flatColor = 2130772116;
		public static final int flatCornerRadius = 2130772118;
		public static final int flatProcessBorderColor = 2130772125;
		public static final int flatProcessColor = 2130772124;
		/** 是否开启状态颜色切换
		 * 
		 */
		public static final int flatSelectorEnabled = 2130772115;
		public static final int flatShadowColor = 2130772117;
		public static final int flatUnableBorderColor = 2130772123;
		public static final int flatUnableColor = 2130772122;
		public static final int flingable = 2130771978;
		/** 翻转动画时长
		 * 
		 */
		public static final int flipDuration = 2130772130;
		/** 翻转动画插值器
		 * 
		 */
		public static final int flipInterpolator = 2130772131;
		/** 旋转次数
		 * 
		 */
		public static final int flipRotations = 2130772132;
		public static final int flipedView = 2130772127;
		public static final int focusedMonthDateColor = 2130771979;
		public static final int forceShownState = 2130771980;
		public static final int fullDrawable = 2130772218;
		public static final int groupOrientation = 2130772061;
		public static final int halfDrawable = 2130772219;
		/** MaskProgressBar图标
		 * 
		 */
		public static final int iconDrawable = 2130772153;
		public static final int iconSize = 2130772154;
		/** CompoundTextView图片
		 * 
		 */
		public static final int imageDrawable = 2130772083;
		/** CompoundTextView图片宽高
		 * 
		 */
		public static final int imageHeight = 2130772085;
		/** CompoundTextView图片边距设置
		 * 
		 */
		public static final int imagePadding = 2130772082;
		public static final int imageWidth = 2130772084;
		public static final int isAnimated = 2130772128;
		public static final int isFlipped = 2130772129;
		/** 是否强制将文字两边对齐
		 * 
		 */
		public static final int jtvForceJustify = 2130772135;
		/** 设置最大显示行数
		 * 
		 */
		public static final int jtvMaxLine = 2130772136;
		/** 结合Include控件用来隐藏、优化布局加载
		 * 
		 */
		public static final int brivezoLayout = 2130771983;
		public static final int brivezoMaterialProgressBarStyle = 2130771984;
		public static final int layoutId = 2130772143;
		/** 虚线颜色
		 * 
		 */
		public static final int lineColor = 2130772095;
		public static final int maskProgressBarStyle = 2130771985;
		/** Ripple颜色
		 * 
		 */
		public static final int materRippleColor = 2130772145;
		public static final int materialBackground = 2130772144;
		public static final int maxDate = 2130771986;
		/** 自动调整文字大小
		 * 
		 */
		public static final int maxTextSize = 2130772055;
		public static final int mediumTextSize = 2130772056;
		public static final int minDate = 2130771987;
		public static final int minTextSize = 2130772054;
		public static final int miniTextSize = 2130772057;
		public static final int monthFormatter = 2130772097;
		public static final int multipleBasedHeight = 2130772167;
		public static final int multiplePadding = 2130772166;
		public static final int multipleText = 2130772163;
		public static final int multipleTextColor = 2130772165;
		public static final int multipleTextSize = 2130772164;
		public static final int noneDrawable = 2130772220;
		public static final int normalIndicatorColor = 2130772059;
		public static final int numberPickerStyle = 2130771988;
		public static final int originView = 2130772126;
		public static final int paddingDrawable = 2130772222;
		public static final int pageColor = 2130772068;
		public static final int passwdHideButton = 2130772074;
		public static final int passwdInput = 2130772075;
		public static final int passwdShowButton = 2130772073;
		public static final int playButton = 2130772450;
		public static final int playButtonGravity = 2130772451;
		/** 设置Play Button宽高
		 * 
		 */
		public static final int playButtonHeight = 2130772453;
		public static final int playButtonMarginBottom = 2130772457;
		public static final int playButtonMarginLeft = 2130772454;
		/** 设置Play Button边距
		 * 
		 */
		public static final int playButtonMarginRight = 2130772456;
		public static final int playButtonMarginTop = 2130772455;
		public static final int playButtonWidth = 2130772452;
		/** PullRefreshListView Style
		 * 
		 */
		public static final int prlListViewStyle = 2130771989;
		public static final int prlMaterialProgressBarStyle = 2130771990;
		public static final int prlProgressBarStyle = 2130771991;
		public static final int prlPullHeaderProgressBarStyle = 2130771992;
		public static final int prlDrawable = 2130772185;
		public static final int prlHeaderFooterTextColor = 2130772184;
		public static final int prlLoadingIndeterminate = 2130772188;
		public static final int prlLoadingOrientation = 2130772189;
		public static final int prlLoadingProgressSize = 2130772190;
		public static final int prlNetworkDisableTipLayout = 2130772187;
		public static final int prlNoDataTipLayout = 2130772186;
		/** 头部刷新提示类型
		 * 
		 */
		public static final int prlPullHeaderHintType = 2130772191;
		public static final int prlUseCustomerNoDataTip = 2130772192;
		public static final int processLoadingText = 2130772183;
		/** 普通文本、加载中文本
		 * 
		 */
		public static final int processNormalText = 2130772182;
		public static final int radius = 2130772069;
		public static final int rb_color = 2130772200;
		public static final int rb_duration = 2130772203;
		public static final int rb_radius = 2130772202;
		public static final int rb_rippleAmount = 2130772204;
		public static final int rb_scale = 2130772205;
		public static final int rb_strokeWidth = 2130772201;
		public static final int rb_type = 2130772206;
		public static final int reverseRotation = 2130772133;
		public static final int ringWidth = 2130772149;
		public static final int rippleBorderRadius = 2130772156;
		public static final int rippleSpeed = 2130772146;
		public static final int roundRadius = 2130772066;
		public static final int rtiDrawableHeight = 2130772195;
		/** RatingBarImprover 进度条图片宽度
		 * 
		 */
		public static final int rtiDrawableWidth = 2130772194;
		public static final int rtiProgressDrawable = 2130772193;
		public static final int rv_alpha = 2130772207;
		public static final int rv_centered = 2130772212;
		/** RippleView Ripple颜色
		 * 
		 */
		public static final int rv_color = 2130772211;
		public static final int rv_framerate = 2130772208;
		public static final int rv_rippleDuration = 2130772209;
		public static final int rv_ripplePadding = 2130772214;
		public static final int rv_type = 2130772213;
		/** RippleView
		 * 
		 */
		public static final int rv_zoom = 2130772215;
		public static final int rv_zoomDuration = 2130772210;
		public static final int rv_zoomScale = 2130772216;
		/** 旋转角度
		 * 
		 */
		public static final int degree = 2130772217;
		public static final int score = 2130772225;
		public static final int scoreCount = 2130772224;
		public static final int scoreGravity = 2130772221;
		public static final int scoreMax = 2130772223;
		public static final int searchButtonBackground = 2130772234;
		public static final int searchButtonTextColor = 2130772235;
		public static final int searchClearButton = 2130772232;
		/** SearchBar图标
		 * 
		 */
		public static final int searchDrawable = 2130772226;
		/** SearchBar图标宽高
		 * 
		 */
		public static final int searchDrawableHeight = 2130772228;
		public static final int searchDrawableWidth = 2130772227;
		public static final int searchEditBackground = 2130772236;
		public static final int searchHint = 2130772229;
		public static final int searchHintColor = 2130772230;
		public static final int searchTextColor = 2130772231;
		public static final int searchTextSize = 2130772233;
		public static final int segBorderWidth = 2130772253;
		public static final int segColors = 2130772251;
		public static final int segCornerRadius = 2130772250;
		public static final int segTexts = 2130772252;
		public static final int selectedDateVerticalBar = 2130771994;
		public static final int selectedIndicatorColor = 2130772058;
		public static final int selectedWeekBackgroundColor = 2130771995;
		/** number picker attributes
		 * 
		 */
		public static final int selectionDivider = 2130771996;
		public static final int selectionDividerHeight = 2130771997;
		public static final int selectionDividersDistance = 2130771998;
		public static final int shadeColor = 2130772062;
		public static final int showNumberIndicator = 2130772147;
		public static final int showWeekNumber = 2130771999;
		public static final int shownWeekCount = 2130772000;
		public static final int snap = 2130772070;
		public static final int solidColor = 2130772001;
		public static final int spinnersShown = 2130772002;
		public static final int starBlankColor = 2130772264;
		public static final int starCount = 2130772265;
		public static final int starFullColor = 2130772263;
		public static final int starMax = 2130772266;
		public static final int starScore = 2130772267;
		public static final int starStrokeWidth = 2130772268;
		public static final int starType = 2130772269;
		public static final int startYear = 2130772003;
		public static final int strokeColor = 2130772071;
		public static final int strokeWidth = 2130772004;
		public static final int swAngle = 2130772256;
		public static final int swReverse = 2130772255;
		/** SoundWaveView
		 * 
		 */
		public static final int swStartRadius = 2130772257;
		public static final int swStrokeColor = 2130772258;
		public static final int swStrokeWidth = 2130772254;
		public static final int swbAnimationVelocity = 2130772284;
		public static final int swbInsetBottom = 2130772290;
		/** left padding
		 * 
		 */
		public static final int swbInsetLeft = 2130772287;
		public static final int swbInsetRight = 2130772288;
		public static final int swbInsetTop = 2130772289;
		public static final int swbMeasureFactor = 2130772286;
		public static final int swbOffColor = 2130772281;
		public static final int swbOffDrawable = 2130772271;
		/** on color
		 * 
		 */
		public static final int swbOnColor = 2130772280;
		public static final int swbOnDrawable = 2130772270;
		/** switchbutton attributes
		 * 
		 */
		public static final int swbRadius = 2130772285;
		/** thumb and thumb pressed color
		 * 
		 */
		public static final int swbThumbColor = 2130772282;
		public static final int swbThumbDrawable = 2130772272;
		public static final int swbThumbPressedColor = 2130772283;
		public static final int swbThumb_height = 2130772279;
		public static final int swbThumb_width = 2130772278;
		/** thumb margin
		 * 
		 */
		public static final int swbThumb_margin = 2130772273;
		public static final int swbThumb_marginBottom = 2130772275;
		public static final int swbThumb_marginLeft = 2130772276;
		public static final int swbThumb_marginRight = 2130772277;
		public static final int swbThumb_marginTop = 2130772274;
		public static final int thumbSize = 2130772152;
		public static final int timePickerStyle = 2130772005;
		public static final int unfocusedMonthDateColor = 2130772007;
		public static final int value = 2130772148;
		public static final int virtualButtonPressedDrawable = 2130772009;
		public static final int weekDayTextAppearance = 2130772010;
		public static final int weekNumberColor = 2130772011;
		public static final int weekSeparatorLineColor = 2130772012;
	}

	public static final class color {
		/** 前景aqua	#00FFFF
		 * 
		 */
		public static final int aqua = 2131427348;
		public static final int background_holo_dark = 2131427351;
		public static final int background_holo_light = 2131427352;
		/** 前景black #000000
		 * 
		 */
		public static final int black = 2131427356;
		/** 字体blue #0000FF
		 * 
		 */
		public static final int blue = 2131427357;
		public static final int blue_holo_light = 2131427358;
		public static final int bright_foreground_disabled_holo_dark = 2131427359;
		public static final int bright_foreground_disabled_holo_light = 2131427360;
		public static final int bright_foreground_holo_dark = 2131427363;
		public static final int bright_foreground_holo_light = 2131427364;
		public static final int bright_foreground_inverse_holo_dark = 2131427365;
		public static final int bright_foreground_inverse_holo_light = 2131427366;
		public static final int btn_pressed_default = 2131427371;
		public static final int dtp_number_text_color = 2131427388;
		public static final int dtp_primary_text_holo_dark = 2131427464;
		/** 字体  #808080
		 * 
		 */
		public static final int gray = 2131427389;
		/** 字体  #008000
		 * 
		 */
		public static final int green = 2131427390;
		public static final int highlighted_text_holo_dark = 2131427391;
		public static final int hint_foreground_holo_dark = 2131427394;
		public static final int holo_blue_light = 2131427397;
		public static final int lib_core_alert_dialog_message_color = 2131427399;
		public static final int lib_core_mask_progress_text_color = 2131427400;
		public static final int lib_core_toast_tcolor = 2131427401;
		public static final int lib_prl_header_footer_text_color = 2131427406;
		public static final int lib_prl_network_disabled_link_tcolor = 2131427407;
		public static final int lib_prl_transparent = 2131427408;
		/** 前景 purple #800080
		 * 
		 */
		public static final int purple = 2131427425;
		/** 字体red #FF0000
		 * 
		 */
		public static final int red = 2131427426;
		/** 字体 silver #C0C0C0
		 * 
		 */
		public static final int silver = 2131427433;
		/** 透明颜色
		 * 
		 */
		public static final int transparent = 2131427441;
		/** 字体white #FFFFFF
		 * 
		 */
		public static final int white = 2131427453;
		/** 字体yellow #FFFF00
		 * 
		 */
		public static final int yellow = 2131427454;
	}

	public static final class integer {
		public static final int default_fiv_duration = 2131361797;
		public static final int default_fiv_rotations = 2131361798;
	}

	public static final class bool {
		public static final int default_fiv_isAnimated = 2131296265;
		public static final int default_fiv_isFlipped = 2131296266;
		public static final int default_fiv_isRotationReversed = 2131296267;
	}

	public static final class id {
		/** 时间显示格式   day-month-year
		 * 
		 */
		public static final int DMY = 2131492911;
		public static final int MDY = 2131492912;
		public static final int YMD = 2131492913;
		public static final int adapter_view_holder_deprecated = 2131492868;
		public static final int amPm = 2131493193;
		public static final int bottom = 2131492909;
		public static final int btn_negative = 2131493224;
		public static final int btn_neutral = 2131493225;
		public static final int btn_positive = 2131493227;
		public static final int button_panel = 2131493153;
		public static final int center = 2131492933;
		public static final int content_panel = 2131493151;
		public static final int datePicker = 2131493188;
		public static final int day_names = 2131493186;
		public static final int decrement = 2131492872;
		public static final int divider = 2131493111;
		public static final int doubleRipple = 2131492930;
		public static final int down = 2131492906;
		public static final int dtp_calendar_view = 2131492873;
		public static final int dtp_day = 2131492874;
		public static final int dtp_month = 2131492875;
		public static final int dtp_pickers = 2131492876;
		public static final int dtp_year = 2131492877;
		public static final int fifth = 2131492878;
		public static final int fill = 2131492936;
		public static final int fillRipple = 2131492928;
		public static final int first = 2131492879;
		/** LibLayout中FrameLayout,作为ListView内容显示布局 */
		public static final int fl_inner = 2131493234;
		public static final int forth = 2131492880;
		public static final int horizontal = 2131492925;
		public static final int hour = 2131493191;
		public static final int icon = 2131492959;
		public static final int increment = 2131492882;
		public static final int indicators = 2131493204;
		public static final int iv_pull_arrow = 2131493241;
		/** 视频播放界面布局 */
		public static final int iv_video_back = 2131493219;
		public static final int lay_content = 2131493017;
		public static final int lay_extra_header = 2131493237;
		/** 滚动嵌套CircularLoadingLayout容器 */
		public static final int lay_loading_progress = 2131493220;
		/** MaskImageLayout根View布局  */
		public static final int lay_mask_image = 2131493232;
		public static final int lay_progress = 2131493016;
		/** 下拉刷新提示栏 */
		public static final int lay_pull_header = 2131493238;
		public static final int lay_root = 2131493004;
		/** 刷新提示（头像、进度条、文字）布局   */
		public static final int lay_tip_default = 2131493242;
		public static final int left = 2131492907;
		/** SearchBar搜索按钮  */
		public static final int lib_core_btn_search = 2131493231;
		public static final int lib_core_edt_search = 2131493230;
		public static final int lib_prl_header_tip_content = 2131492884;
		/** 无网络刷新提示TextView */
		public static final int prl_network_disable_tip = 2131492886;
		/** 无数据刷新提示TextView */
		public static final int prl_no_data_tip = 2131492887;
		public static final int prl_no_data_tip_content = 2131492888;
		/** PullRefreshListView加载进度条   */
		public static final int pull_to_refresh_progress = 2131493235;
		/** PullRefreshListView 下拉刷新文字提示  */
		public static final int pull_to_refresh_text = 2131493236;
		/** PullRefreshListView 下拉刷新头像 */
		public static final int pull_progress_bar = 2131493240;
		/** PullRefreshListView 下拉刷新提示状态文字 */
		public static final int tv_pull_state = 2131493239;
		/** 提示栏(头像、进度条、文字)布局 */
		public static final int tip = 2131493243;
		/** PullRefreshListViewImage Tip重头开始拉动动画进度条 */
		public static final int pull_hint_progress_bar = 2131493244;
		public static final int list = 2131493187;
		/** ListView样式 */
		public static final int lv = 2131492885;
		public static final int shape_bacground = 2131493267;
		/** 进度条布局   */
		public static final int progress_bar = 2131493221;
		public static final int message = 2131493162;
		public static final int message_panel = 2131493223;
		public static final int minute = 2131493192;
		public static final int month_name = 2131493185;
		public static final int none = 2131492901;
		public static final int normal = 2131492897;
		public static final int numberpicker_input = 2131493189;
		public static final int parent_panel = 2131493150;
		public static final int progressBar = 2131492927;
		public static final int rbtn = 2131493228;
		public static final int rectangle = 2131492931;
		public static final int right = 2131492908;
		public static final int second = 2131492891;
		public static final int simpleRipple = 2131492932;
		public static final int stroke = 2131492937;
		public static final int strokeRipple = 2131492929;
		public static final int third = 2131492893;
		/** 时间Picker */
		public static final int timePicker = 2131493190;
		public static final int title = 2131492960;
		/** 使用Activity Dialog时，标题栏的后边Container布局 */
		public static final int title_panel = 2131493222;
		public static final int top = 2131492910;
		public static final int tv = 2131493229;
		public static final int tv_tip = 2131493233;
		public static final int up = 2131492894;
		public static final int vertical = 2131492926;
		/** Video播放器核心显示View */
		public static final int video_view = 2131493218;
		public static final int view_divider_left = 2131493155;
		public static final int view_divider_right = 2131493226;
		public static final int view_pager = 2131492895;
		public static final int x = 2131492914;
		public static final int y = 2131492915;
		public static final int z = 2131492916;
	}

	public static final class styleable {
		public static final int[] ArrowView = { 2130772046, 2130772047,
				2130772048, 2130772049, 2130772050, 2130772051, 2130772052,
				2130772053 };
		public static final int ArrowView_arrowAngle = 3;
		public static final int ArrowView_arrowBorderClosed = 7;
		public static final int ArrowView_arrowBorderColor = 5;
		public static final int ArrowView_arrowBorderWidth = 6;
		public static final int ArrowView_arrowColor = 0;
		public static final int ArrowView_arrowDirection = 2;
		public static final int ArrowView_arrowHasShaft = 4;
		public static final int ArrowView_arrowWidth = 1;
		public static final int[] AutoScaleTextView = { 2130772054 };
		public static final int AutoScaleTextView_minTextSize = 0;
		public static final int[] BadgeTextView = { 2130772055, 2130772056,
				2130772057 };
		public static final int BadgeTextView_maxTextSize = 0;
		public static final int BadgeTextView_mediumTextSize = 1;
		public static final int BadgeTextView_miniTextSize = 2;
		public static final int[] BannerLayout = { 2130772058, 2130772059 };
		public static final int BannerLayout_normalIndicatorColor = 1;
		public static final int BannerLayout_selectedIndicatorColor = 0;
		public static final int[] CalendarView = { 2130771973, 2130771977,
				2130771979, 2130771986, 2130771987, 2130771994, 2130771995,
				2130771999, 2130772000, 2130772007, 2130772010, 2130772011,
				2130772012 };
		public static final int CalendarView_dateTextAppearance = 0;
		public static final int CalendarView_firstDayOfWeek = 1;
		public static final int CalendarView_focusedMonthDateColor = 2;
		public static final int CalendarView_maxDate = 3;
		public static final int CalendarView_minDate = 4;
		public static final int CalendarView_selectedDateVerticalBar = 5;
		public static final int CalendarView_selectedWeekBackgroundColor = 6;
		public static final int CalendarView_showWeekNumber = 7;
		public static final int CalendarView_shownWeekCount = 8;
		public static final int CalendarView_unfocusedMonthDateColor = 9;
		public static final int CalendarView_weekDayTextAppearance = 10;
		public static final int CalendarView_weekNumberColor = 11;
		public static final int CalendarView_weekSeparatorLineColor = 12;
		public static final int[] CheckBoxGroup = { 2130772060, 2130772061 };
		public static final int CheckBoxGroup_checkedButton = 0;
		public static final int CheckBoxGroup_groupOrientation = 1;
		public static final int[] CircleImageView = { 2130772062, 2130772063,
				2130772064, 2130772065, 2130772066 };
		public static final int CircleImageView_borderColor = 1;
		public static final int CircleImageView_borderPadding = 3;
		public static final int CircleImageView_circleBorderWidth = 2;
		public static final int CircleImageView_roundRadius = 4;
		public static final int CircleImageView_shadeColor = 0;
		public static final int[] CirclePageIndicator = { 16842948, 16842964,
				2130771970, 2130772004, 2130772067, 2130772068, 2130772069,
				2130772070, 2130772071 };
		public static final int CirclePageIndicator_android_background = 1;
		public static final int CirclePageIndicator_android_orientation = 0;
		public static final int CirclePageIndicator_centered = 2;
		public static final int CirclePageIndicator_fillColor = 4;
		public static final int CirclePageIndicator_pageColor = 5;
		public static final int CirclePageIndicator_radius = 6;
		public static final int CirclePageIndicator_snap = 7;
		public static final int CirclePageIndicator_strokeColor = 8;
		public static final int CirclePageIndicator_strokeWidth = 3;
		public static final int[] ClearableEditText = { 2130772072, 2130772073,
				2130772074, 2130772075 };
		public static final int ClearableEditText_clearButton = 0;
		public static final int ClearableEditText_passwdHideButton = 2;
		public static final int ClearableEditText_passwdInput = 3;
		public static final int ClearableEditText_passwdShowButton = 1;
		public static final int[] CompoundTextView = { 2130772076, 2130772077,
				2130772078, 2130772079, 2130772080, 2130772081, 2130772082,
				2130772083, 2130772084, 2130772085 };
		public static final int CompoundTextView_buttonChecked = 1;
		public static final int CompoundTextView_buttonDirection = 0;
		public static final int CompoundTextView_buttonDrawable = 3;
		public static final int CompoundTextView_buttonHeight = 5;
		public static final int CompoundTextView_buttonPadding = 2;
		public static final int CompoundTextView_buttonWidth = 4;
		public static final int CompoundTextView_imageDrawable = 7;
		public static final int CompoundTextView_imageHeight = 9;
		public static final int CompoundTextView_imagePadding = 6;
		public static final int CompoundTextView_imageWidth = 8;
		public static final int[] CountDownButton = { 2130772086, 2130772087 };
		public static final int CountDownButton_cdbIntervalSecond = 0;
		public static final int CountDownButton_cdbStepSecond = 1;
		public static final int[] DashLine = { 2130772093, 2130772094,
				2130772095 };
		public static final int DashLine_dashGap = 0;
		public static final int DashLine_dashWidth = 1;
		public static final int DashLine_lineColor = 2;
		public static final int[] DatePicker = { 2130771968, 2130771976,
				2130771980, 2130771983, 2130771986, 2130771987, 2130772002,
				2130772003, 2130772096, 2130772097 };
		public static final int DatePicker_calendarViewShown = 0;
		public static final int DatePicker_dateSpinnerOrder = 8;
		public static final int DatePicker_endYear = 1;
		public static final int DatePicker_forceShownState = 2;
		public static final int DatePicker_brivezoLayout = 3;
		public static final int DatePicker_maxDate = 4;
		public static final int DatePicker_minDate = 5;
		public static final int DatePicker_monthFormatter = 9;
		public static final int DatePicker_spinnersShown = 6;
		public static final int DatePicker_startYear = 7;
		public static final int[] DispatchPressStateLayout = { 2130772098 };
		public static final int DispatchPressStateLayout_dispatchChildId = 0;
		public static final int[] EmptyLayout = { 2130772107, 2130772108,
				2130772109, 2130772110, 2130772111, 2130772112, 2130772113,
				2130772114 };
		public static final int EmptyLayout_emptyLoadingText = 0;
		public static final int EmptyLayout_emptyNoDataText = 1;
		public static final int EmptyLayout_emptyTextColor = 2;
		public static final int EmptyLayout_emptyLinkTextColor = 3;
		public static final int EmptyLayout_emptyLinkText = 4;
		public static final int EmptyLayout_emptyLinkUnderline = 5;
		public static final int EmptyLayout_emptyLinkTextProportion = 6;
		public static final int EmptyLayout_emptyLinkTextBackgroundPressed = 7;
		public static final int[] FlatWidget = { 2130772115, 2130772116,
				2130772117, 2130772118, 2130772119, 2130772120, 2130772121,
				2130772122, 2130772123, 2130772124, 2130772125 };
		public static final int FlatWidget_flatSelectorEnabled = 0;
		public static final int FlatWidget_flatColor = 1;
		public static final int FlatWidget_flatShadowColor = 2;
		public static final int FlatWidget_flatCornerRadius = 3;
		public static final int FlatWidget_flatBorderWidth = 4;
		public static final int FlatWidget_flatBorderColor = 5;
		public static final int FlatWidget_flatBorderShadowColor = 6;
		public static final int FlatWidget_flatUnableColor = 7;
		public static final int FlatWidget_flatUnableBorderColor = 8;
		public static final int FlatWidget_flatProcessColor = 9;
		public static final int FlatWidget_flatProcessBorderColor = 10;
		public static final int[] FlipLayout = { 2130772126, 2130772127,
				2130772128, 2130772129, 2130772130, 2130772131, 2130772132,
				2130772133 };
		public static final int FlipLayout_originView = 0;
		public static final int FlipLayout_flipedView = 1;
		public static final int FlipLayout_isAnimated = 2;
		public static final int FlipLayout_isFlipped = 3;
		public static final int FlipLayout_flipDuration = 4;
		public static final int FlipLayout_flipInterpolator = 5;
		public static final int FlipLayout_flipRotations = 6;
		public static final int FlipLayout_reverseRotation = 7;
		public static final int[] JustifyTextView = { 2130772135, 2130772136 };
		public static final int JustifyTextView_jtvForceJustify = 0;
		public static final int JustifyTextView_jtvMaxLine = 1;
		public static final int[] MaskImageLayout = { 2130772142, 2130772143 };
		public static final int MaskImageLayout_defaultDrawable = 0;
		public static final int MaskImageLayout_layoutId = 1;
		public static final int[] MaterialAttributes = { 2130772144,
				2130772145, 2130772146, 2130772147, 2130772148, 2130772149,
				2130772150, 2130772151, 2130772152, 2130772153, 2130772154,
				2130772155, 2130772156, 2130772157 };
		public static final int MaterialAttributes_materialBackground = 0;
		public static final int MaterialAttributes_materRippleColor = 1;
		public static final int MaterialAttributes_rippleSpeed = 2;
		public static final int MaterialAttributes_showNumberIndicator = 3;
		public static final int MaterialAttributes_value = 4;
		public static final int MaterialAttributes_ringWidth = 5;
		public static final int MaterialAttributes_checked = 6;
		public static final int MaterialAttributes_checkBoxSize = 7;
		public static final int MaterialAttributes_thumbSize = 8;
		public static final int MaterialAttributes_iconDrawable = 9;
		public static final int MaterialAttributes_iconSize = 10;
		public static final int MaterialAttributes_animate = 11;
		public static final int MaterialAttributes_rippleBorderRadius = 12;
		public static final int MaterialAttributes_clickAfterRipple = 13;
		public static final int[] MultipleTextView = { 2130772163,
				2130772164, 2130772165, 2130772166, 2130772167 };
		public static final int MultipleTextView_multipleText = 0;
		public static final int MultipleTextView_multipleTextSize = 1;
		public static final int MultipleTextView_multipleTextColor = 2;
		public static final int MultipleTextView_multiplePadding = 3;
		public static final int MultipleTextView_multipleBasedHeight = 4;
		public static final int[] NumberPicker = { 16842948, 16842976,
				16842994, 16843039, 16843040, 16843071, 16843072, 2130771978,
				2130771996, 2130771997, 2130771998, 2130772001, 2130772009 };
		public static final int NumberPicker_android_orientation = 0;
		public static final int NumberPicker_android_fadingEdgeLength = 1;
		public static final int NumberPicker_android_layout = 2;
		public static final int NumberPicker_android_maxWidth = 3;
		public static final int NumberPicker_android_maxHeight = 4;
		public static final int NumberPicker_android_minWidth = 5;
		public static final int NumberPicker_android_minHeight = 6;
		public static final int NumberPicker_flingable = 7;
		public static final int NumberPicker_selectionDivider = 8;
		public static final int NumberPicker_selectionDividerHeight = 9;
		public static final int NumberPicker_selectionDividersDistance = 10;
		public static final int NumberPicker_solidColor = 11;
		public static final int NumberPicker_virtualButtonPressedDrawable = 12;
		public static final int[] ProcessButton = { 2130772182, 2130772183 };
		public static final int ProcessButton_processNormalText = 0;
		public static final int ProcessButton_processLoadingText = 1;
		public static final int[] PullRefreshListView = { 2130772184,
				2130772185, 2130772186, 2130772187, 2130772188, 2130772189,
				2130772190, 2130772191, 2130772192 };
		public static final int PullRefreshListView_prlHeaderFooterTextColor = 0;
		public static final int PullRefreshListView_prlDrawable = 1;
		public static final int PullRefreshListView_prlNoDataTipLayout = 2;
		public static final int PullRefreshListView_prlNetworkDisableTipLayout = 3;
		public static final int PullRefreshListView_prlLoadingIndeterminate = 4;
		public static final int PullRefreshListView_prlLoadingOrientation = 5;
		public static final int PullRefreshListView_prlLoadingProgressSize = 6;
		public static final int PullRefreshListView_prlPullHeaderHintType = 7;
		public static final int PullRefreshListView_prlUseCustomerNoDataTip = 8;
		public static final int[] RatingBarImprover = { 2130772193,
				2130772194, 2130772195 };
		public static final int RatingBarImprover_rtiProgressDrawable = 0;
		public static final int RatingBarImprover_rtiDrawableWidth = 1;
		public static final int RatingBarImprover_rtiDrawableHeight = 2;
		public static final int[] RippleBackground = { 2130772200,
				2130772201, 2130772202, 2130772203, 2130772204, 2130772205,
				2130772206 };
		public static final int RippleBackground_rb_color = 0;
		public static final int RippleBackground_rb_strokeWidth = 1;
		public static final int RippleBackground_rb_radius = 2;
		public static final int RippleBackground_rb_duration = 3;
		public static final int RippleBackground_rb_rippleAmount = 4;
		public static final int RippleBackground_rb_scale = 5;
		public static final int RippleBackground_rb_type = 6;
		public static final int[] RippleView = { 2130772207, 2130772208,
				2130772209, 2130772210, 2130772211, 2130772212, 2130772213,
				2130772214, 2130772215, 2130772216 };
		public static final int RippleView_rv_alpha = 0;
		public static final int RippleView_rv_framerate = 1;
		public static final int RippleView_rv_rippleDuration = 2;
		public static final int RippleView_rv_zoomDuration = 3;
		public static final int RippleView_rv_color = 4;
		public static final int RippleView_rv_centered = 5;
		public static final int RippleView_rv_type = 6;
		public static final int RippleView_rv_ripplePadding = 7;
		public static final int RippleView_rv_zoom = 8;
		public static final int RippleView_rv_zoomScale = 9;
		public static final int[] RotateImageView = { 2130772217 };
		public static final int RotateImageView_degree = 0;
		public static final int[] ScoreView = { 2130772218, 2130772219,
				2130772220, 2130772221, 2130772222, 2130772223, 2130772224,
				2130772225 };
		public static final int ScoreView_fullDrawable = 0;
		public static final int ScoreView_halfDrawable = 1;
		public static final int ScoreView_noneDrawable = 2;
		public static final int ScoreView_scoreGravity = 3;
		public static final int ScoreView_paddingDrawable = 4;
		public static final int ScoreView_scoreMax = 5;
		public static final int ScoreView_scoreCount = 6;
		public static final int ScoreView_score = 7;
		public static final int[] SearchBar = { 2130772226, 2130772227,
				2130772228, 2130772229, 2130772230, 2130772231, 2130772232,
				2130772233, 2130772234, 2130772235, 2130772236 };
		public static final int SearchBar_searchDrawable = 0;
		public static final int SearchBar_searchDrawableWidth = 1;
		public static final int SearchBar_searchDrawableHeight = 2;
		public static final int SearchBar_searchHint = 3;
		public static final int SearchBar_searchHintColor = 4;
		public static final int SearchBar_searchTextColor = 5;
		public static final int SearchBar_searchClearButton = 6;
		public static final int SearchBar_searchTextSize = 7;
		public static final int SearchBar_searchButtonBackground = 8;
		public static final int SearchBar_searchButtonTextColor = 9;
		public static final int SearchBar_searchEditBackground = 10;
		public static final int[] SegmentControl = { 16842901, 16842904,
				2130772250, 2130772251, 2130772252, 2130772253 };
		public static final int SegmentControl_android_textSize = 0;
		public static final int SegmentControl_android_textColor = 1;
		public static final int SegmentControl_segCornerRadius = 2;
		public static final int SegmentControl_segColors = 3;
		public static final int SegmentControl_segTexts = 4;
		public static final int SegmentControl_segBorderWidth = 5;
		public static final int[] SoundWaveView = { 2130772254, 2130772255,
				2130772256, 2130772257, 2130772258 };
		public static final int SoundWaveView_swStrokeWidth = 0;
		public static final int SoundWaveView_swReverse = 1;
		public static final int SoundWaveView_swAngle = 2;
		public static final int SoundWaveView_swStartRadius = 3;
		public static final int SoundWaveView_swStrokeColor = 4;
		public static final int[] StarView = { 2130772263, 2130772264,
				2130772265, 2130772266, 2130772267, 2130772268, 2130772269 };
		public static final int StarView_starFullColor = 0;
		public static final int StarView_starBlankColor = 1;
		public static final int StarView_starCount = 2;
		public static final int StarView_starMax = 3;
		public static final int StarView_starScore = 4;
		public static final int StarView_starStrokeWidth = 5;
		public static final int StarView_starType = 6;
		public static final int[] SwitchButton = { 2130772270, 2130772271,
				2130772272, 2130772273, 2130772274, 2130772275, 2130772276,
				2130772277, 2130772278, 2130772279, 2130772280, 2130772281,
				2130772282, 2130772283, 2130772284, 2130772285, 2130772286,
				2130772287, 2130772288, 2130772289, 2130772290 };
		public static final int SwitchButton_swbOnDrawable = 0;
		public static final int SwitchButton_swbOffDrawable = 1;
		public static final int SwitchButton_swbThumbDrawable = 2;
		public static final int SwitchButton_swbThumb_margin = 3;
		public static final int SwitchButton_swbThumb_marginTop = 4;
		public static final int SwitchButton_swbThumb_marginBottom = 5;
		public static final int SwitchButton_swbThumb_marginLeft = 6;
		public static final int SwitchButton_swbThumb_marginRight = 7;
		public static final int SwitchButton_swbThumb_width = 8;
		public static final int SwitchButton_swbThumb_height = 9;
		public static final int SwitchButton_swbOnColor = 10;
		public static final int SwitchButton_swbOffColor = 11;
		public static final int SwitchButton_swbThumbColor = 12;
		public static final int SwitchButton_swbThumbPressedColor = 13;
		public static final int SwitchButton_swbAnimationVelocity = 14;
		public static final int SwitchButton_swbRadius = 15;
		public static final int SwitchButton_swbMeasureFactor = 16;
		public static final int SwitchButton_swbInsetLeft = 17;
		public static final int SwitchButton_swbInsetRight = 18;
		public static final int SwitchButton_swbInsetTop = 19;
		public static final int SwitchButton_swbInsetBottom = 20;
		public static final int[] TimePicker = { 2130771983 };
		public static final int TimePicker_brivezoLayout = 0;
		public static final int[] TouchEnlargeView = { 2130772445,
				2130772446, 2130772447, 2130772448, 2130772449 };
		public static final int TouchEnlargeView_enlarge = 0;
		public static final int TouchEnlargeView_enlargeLeft = 1;
		public static final int TouchEnlargeView_enlargeTop = 2;
		public static final int TouchEnlargeView_enlargeRight = 3;
		public static final int TouchEnlargeView_enlargeBottom = 4;
		public static final int[] TrailerView = { 2130772450, 2130772451,
				2130772452, 2130772453, 2130772454, 2130772455, 2130772456,
				2130772457 };
		public static final int TrailerView_playButton = 0;
		public static final int TrailerView_playButtonGravity = 1;
		public static final int TrailerView_playButtonWidth = 2;
		public static final int TrailerView_playButtonHeight = 3;
		public static final int TrailerView_playButtonMarginLeft = 4;
		public static final int TrailerView_playButtonMarginTop = 5;
		public static final int TrailerView_playButtonMarginRight = 6;
		public static final int TrailerView_playButtonMarginBottom = 7;
	}

	public static final class anim {
		public static final int activity_finish_enter = 2130968586;
		public static final int activity_finish_exit = 2130968587;
		public static final int activity_start_enter = 2130968590;
		public static final int activity_start_exit = 2130968591;
		public static final int lib_core_progress_indeterminate_animation = 2130968600;
		public static final int lib_core_slide_in_bottom_enter_d200 = 2130968601;
		public static final int lib_core_slide_in_top_enter_d200 = 2130968602;
		public static final int lib_core_slide_out_bottom_exit_d150 = 2130968603;
		public static final int lib_core_slide_out_left_exit_d300 = 2130968604;
		public static final int lib_core_slide_out_right_exit_d300 = 2130968605;
		public static final int lib_core_slide_out_top_exit_d150 = 2130968606;
		public static final int lib_core_zoom_in_center_enter_overshoot_d300 = 2130968607;
		public static final int lib_core_zoom_in_fade_in_center_enter_d200 = 2130968608;
		public static final int lib_core_zoom_in_top_enter_d200 = 2130968609;
		public static final int lib_core_zoom_out_fade_out_center_exit_d150 = 2130968610;
		public static final int lib_core_zoom_out_top_exit_d200 = 2130968611;
	}

	public static final class raw {
		/**
		 * web view js
		 */
		public static final int webviewjsbridge = 2131034112;
	}
}
