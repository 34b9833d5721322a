/*
 * Builds and shows a styled dialog with a title, a message, an optional custom view, up to two
 * buttons, a close icon and an optional countdown, all on one inflated layout. Callers set public
 * fields on Builder, mostly through chained setters, and then call create(), which reads those
 * fields once to configure the views and returns a new EasyBikeDialog. The countdown runs on a
 * background thread that posts ticks to a Handler, which updates the label and fires the confirm
 * or cancel listener at zero. Dismissing a dialog sets both the static flag and the dialog's own
 * stop flag, so its countdown loop ends on the next tick.
 */
package com.cytavel.bundlelibrary.business.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.utils.DeviceUtil;

/**
 * Dialog that sizes its window to a stored pixel width on show() and stops its countdown on
 * dismiss().
 */
public class EasyBikeDialog extends Dialog {
	/**
	 * Window width in pixels, applied by show(); create() sets it to widthRatio times the screen
	 * width, e.g. 0.735 × 1080 px gives 793 px.
	 */
	public int width;

	/**
	 * One flag shared by every EasyBikeDialog in the process: dismissing any dialog sets it, and
	 * starting a countdown clears it. Each countdown loop stops only on its own dialog's dismiss.
	 */
	public static volatile boolean countdownCancelled = false;

	/** Set when this dialog is dismissed; ends only this dialog's countdown loop. */
	private volatile boolean countdownStopped = false;

	public static boolean isCountdownCancelled(){
		return countdownCancelled;
	}

	/**
	 * Returns the value just stored, not the old one, so a caller can set the flag and test it in
	 * one expression.
	 */
	public static boolean setCountdownCancelled(boolean countdownCancelled){
		EasyBikeDialog.countdownCancelled = countdownCancelled;
		return countdownCancelled;
	}

	public EasyBikeDialog(Context context) {
		super(context);
	}

	public EasyBikeDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * super.dismiss() runs first, then both stop flags are set; the countdown thread sees its flag
	 * only after its current one-second sleep ends, so one more tick can still be posted.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		countdownStopped = true;
		countdownCancelled = true;
	}

	/**
	 * When the context is an Activity that is finishing, returns without showing.
	 */
	@Override
	public void show() {
		if (getContext() instanceof Activity) {
			Activity activity = (Activity) getContext();
			if (activity.isFinishing()) {
				return;
			}
		}
		try {
			// The width must be applied before super.show() so the first layout uses it; any
			// exception from either call is logged rather than thrown to the caller.
			getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
			super.show();
		} catch (Exception e) {
			Logger.error("CytaVelDialog", e);
		}
	}

	public interface IDialogType {}

	/**
	 * Builder fields are public and read once by create(); for buttonStyle 0, create() also
	 * overwrites widthRatio and the title side margins on the builder itself.
	 */
	public static class Builder {
		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * 设置是否可以取消
		 */
		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Context context;
		public String confirmText;
		public String cancelText;
		public View customView;
		public CharSequence message;
		public CharSequence title;
		public OnClickListener confirmListener;
		public OnClickListener cancelListener;
		public OnClickListener closeListener;
		public int confirmBackgroundRes;
		public int confirmTextColor;
		public int cancelBackgroundRes;
		public int cancelTextColor;
		public boolean showCloseButton;
		/**
		 * Any value other than 0, 1 or 2 skips every style branch in create(), so the buttons keep
		 * the look from the inflated layout.
		 */
		public int buttonStyle = 1;//0:只有一个按钮时，是右边的白色按钮 1：两个居下的按钮，没有背景色 2：两个圆角背景按钮
		public boolean boldTitle = false;
		public int messageGravity;
		public int titleGravity;
		/**
		 * The multiplier is applied only when lineSpacingExtra is nonzero, so setting a multiplier
		 * alone has no effect.
		 */
		public float lineSpacingMultiplier = 1;
		public float lineSpacingExtra = 0;
		public int topImageRes;
		public int topImagePaddingLeft;
		public int topImagePaddingTop;
		public int topImagePaddingRight;
		public int topImagePaddingBottom;
		public int topImageBackgroundColor;
		public int topImageBackgroundRes;
		public float titleTextSize;//<p>It needs to match titleTextSizeUnit</p>
		/**
		 * Applied in dp units, not sp, so the message text does not scale with the user's font
		 * size.
		 */
		public float messageTextSize = 15;
		public int titleTextSizeUnit;//<p>TypedValue unit of titleTextSize, if 0 titleTextSize is set in sp</P>
		public int titleTextColor;
		public int messageTextColor;
		public int iconRes;
		public int closeIconRes;
		public EasyBikeDialog dialog;
		public int titleLeftMargin;
		public int titleRightMargin;
		public int titleTopMargin;
		public int titleBottomMargin;//<p>unit is px</P>
		public int messageLeftMargin;
		public int messageRightMargin;
		public int messageTopMargin;
		public int messageBottomMargin;//<p>unit is px</P>
		public int defaultCountdown = 60;
		public DialogInterface.OnKeyListener onKeyListener;
		public boolean cancelable = true;
		/**
		 * Fraction of the screen width; for buttonStyle 0 it is replaced by 0.77, e.g. 0.77 × 1080
		 * px gives 831 px.
		 */
		public float widthRatio = 0.735f;
		public boolean showCountdown = false;
		public boolean useStyledButtons = false;// 按钮是否使用假版的样式
		/**
		 * Used only by the close icon when no closeListener is set, and by buttons that have a
		 * listener; buttons without a listener always dismiss.
		 */
		public boolean dismissOnClick = true;
		/**
		 * At zero, true fires confirmListener with BUTTON_POSITIVE and false fires cancelListener
		 * with BUTTON_NEGATIVE; neither path dismisses the dialog itself.
		 */
		public boolean confirmOnTimeout;
		/**
		 * Seconds left, decremented once per second by countdownTask and read by countdownHandler
		 * to build the label.
		 */
		public int countdown = 15;
		public TextView countdownView;//倒数控件
		public boolean canceledOnTouchOutside;//点击外部取消
		/**
		 * 倒计时线程
		 */
		public Runnable countdownTask = new Runnable() {
			// Runs on the thread that create() starts; it ends when its own dialog's stop flag is
			// set or countdown reaches zero.
			public void run() {
				try {
					final EasyBikeDialog countdownDialog = dialog;
					// The shared flag is cleared when a countdown starts. The loop itself checks
					// only this dialog's own flag.
					if (isCountdownCancelled()) {
						setCountdownCancelled(false);
					}

					// Reads the dialog captured at the start, so a later create() on the same
					// Builder does not redirect this loop.
					while (!countdownDialog.countdownStopped && countdown > 0) {
						Thread.sleep(1000L);
						countdown--;
						// The last tick sends message 1 instead of 0, so the label never shows
						// zero; with countdown 3 the ticks send 0, 0, 1 and the label shows "( 02s
						// )" then "( 01s )".
						if (countdown == 0) {
							countdownHandler.sendEmptyMessage(1);
						} else {
							countdownHandler.sendEmptyMessage(0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};

		// 启动handler的倒计时控件
		public Handler countdownHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
					case 0: {
						String str = Integer.toString(countdown);
						// Pads one-digit values to two digits, e.g. 9 becomes "( 09s )" while 12
						// stays "( 12s )".
						str = (countdown < 10 ? "0" + countdown : str);
						countdownView.setText("( " + str + "s )");
						break;
					}
					case 1: {
						// If the dialog was never shown, or was already dismissed, when the count
						// reaches zero, no listener fires.
						if (dialog.isShowing()) {
							if (confirmOnTimeout) {
								// 执行confirm的点击事件
								if (confirmListener != null) {
									confirmListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							} else {
								// 执行cancel的点击事件
								if (cancelListener != null) {
									cancelListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							}
						}
						break;
					}
				}
				// Returning false lets the Handler's own handleMessage run after this callback.
				return false;
			}
		});

		/**
		 * Sets a custom view
		 */
		public Builder setCustomView(View v) {
			this.customView = v;
			return this;
		}

		public Builder setWidthRatio(float widthRatio) {
			this.widthRatio = widthRatio;
			return this;
		}

		/**
		 * Each call makes a new dialog and stores it in the dialog field, which the click
		 * handlers, countdownTask and countdownHandler all read.
		 */
		public EasyBikeDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getApplicationContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			dialog = new EasyBikeDialog(context, cn.com.zrent.app.R.style.easybikedialog);
			View layout = inflater.inflate(com.cytavel.hellobikeatlas.R.layout.view_easybike_dialog, null);
			int screenWidth = DeviceUtil.getScreenSize(context).x;

			// Style 0 always overrides any ratio from setWidthRatio and any title side margins set
			// before create().
			if(buttonStyle == 0){
				widthRatio = 0.77f;
				titleLeftMargin = DeviceUtil.dip2px(context, 20);
				titleRightMargin = DeviceUtil.dip2px(context, 20);
			}

			dialog.setWidth((int) (widthRatio * screenWidth));
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setCancelable(cancelable);

			dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

			// Must be assigned before the countdown thread starts, because countdownHandler writes
			// to this view on each tick.
			countdownView = (TextView) layout.findViewById(cn.com.zrent.app.R.id.countdown);

			// set the title
			TextView title_tv = ((TextView) layout.findViewById(androidx.room.R.id.title));
			title_tv.setText(title);

			// A nonzero unit takes priority; with unit 0 a nonzero size is read as sp, and with
			// both 0 the layout's size stays.
			if (titleTextSizeUnit != 0) {
				title_tv.setTextSize(titleTextSizeUnit, titleTextSize);
			} else if(titleTextSize != 0){
				title_tv.setTextSize(titleTextSize);//Default is sp
			}

			if (boldTitle) {
				title_tv.getPaint().setFakeBoldText(true);
			}
			//titleTextColor
			if (titleTextColor != 0) {
				title_tv.setTextColor(titleTextColor);
			}

			if (titleGravity != 0) {
				title_tv.setGravity(titleGravity);
			}

			// set the content message
			// if the title is empty, hide it and center the message
			TextView message_tv = ((TextView) layout.findViewById(cn.com.zrent.app.R.id.message));
			// An empty title hides the title view and centres the message; a later nonzero
			// messageGravity replaces that centring.
			if (title == null || title.length() == 0) {
				title_tv.setVisibility(View.GONE);
				message_tv.setGravity(Gravity.CENTER);
			}
			if(lineSpacingExtra != 0){
				message_tv.setLineSpacing(lineSpacingExtra,lineSpacingMultiplier);
			}
			//设置内容的位置
			if (messageGravity != 0) {
				LinearLayout llayLayout = (LinearLayout) layout.findViewById(cn.com.zrent.app.R.id.message_llt);
				llayLayout.setGravity(messageGravity);
				message_tv.setGravity(messageGravity);
			}
			message_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,messageTextSize);
			//messageTextColor
			if (messageTextColor != 0) {
				message_tv.setTextColor(messageTextColor);
			}

			// The countdown starts when create() runs, not when show() is called, so any delay
			// before show() uses up seconds. The label starts unpadded, e.g. "( 5s )", before the
			// first tick shows "( 04s )".
			if (showCountdown) {
				countdownView.setVisibility(View.VISIBLE);
				countdownView.setText("( " + countdown + "s )");
				new Thread(countdownTask).start();
			} else {
				countdownView.setVisibility(View.GONE);
			}
			if (onKeyListener != null)
				dialog.setOnKeyListener(onKeyListener);
			// Runs before the buttonStyle branches, so styles 1 and 2 overwrite these backgrounds
			// and colours, and confirmBackgroundRes or cancelBackgroundRes later overrides them
			// again.
			if (useStyledButtons) {
				layout.findViewById(cn.com.zrent.app.R.id.cancel_btn).setBackgroundResource(
						cn.com.zrent.app.R.drawable.selector_easybikedialog_rightbtn);
				((Button) layout.findViewById(cn.com.zrent.app.R.id.cancel_btn))
						.setTextColor(context
								.getResources()
								.getColor(cn.com.zrent.app.R.color.selector_easybikedialog_rightbtntxt));

				layout.findViewById(cn.com.zrent.app.R.id.confirm_btn).setBackgroundResource(
						cn.com.zrent.app.R.drawable.selector_easybikedialog_leftbtn);
				((Button) layout.findViewById(cn.com.zrent.app.R.id.confirm_btn))
						.setTextColor(context
								.getResources()
								.getColor(cn.com.zrent.app.R.color.selector_easybikedialog_leftbtntxt));
			}
			// Style 1 shows flat buttons split by horizontal and vertical divider lines, and hides
			// the bottom padding.
			if (buttonStyle == 1) {
				layout.findViewById(cn.com.zrent.app.R.id.bottom_line_h).setVisibility(View.VISIBLE);
				layout.findViewById(cn.com.zrent.app.R.id.bottom_line_v).setVisibility(View.VISIBLE);
				layout.findViewById(cn.com.zrent.app.R.id.bottom_padding).setVisibility(View.GONE);

				layout.findViewById(cn.com.zrent.app.R.id.confirm_btn).setBackgroundColor(Color.TRANSPARENT);
				((Button) layout.findViewById(cn.com.zrent.app.R.id.confirm_btn))
						.setTextColor(context.getResources().getColor(cn.com.zrent.app.R.color.color_B1));

				layout.findViewById(cn.com.zrent.app.R.id.cancel_btn).setBackgroundColor(Color.TRANSPARENT);
				((Button) layout.findViewById(cn.com.zrent.app.R.id.cancel_btn))
						.setTextColor(context.getResources().getColor(cn.com.zrent.app.R.color.color_L));
			} else if (buttonStyle == 2) {
				Button buttonConfirm = (Button) layout.findViewById(cn.com.zrent.app.R.id.confirm_btn);
				buttonConfirm.setBackgroundResource(cn.com.zrent.app.R.drawable.shape_bg_dialog_right_radius_btn);
				buttonConfirm.setTextColor(context.getResources().getColor(cn.com.zrent.app.R.color.color_W));
				LinearLayout.LayoutParams layparm = (LinearLayout.LayoutParams) buttonConfirm
						.getLayoutParams();
				// With no cancel listener the confirm button gets 15 dp on both sides, otherwise 7
				// dp on the left; the cancel button below mirrors this on its right side.
				layparm.setMargins(DeviceUtil.dp2px(context, cancelListener == null ? 15f : 7f), 0, DeviceUtil.dp2px(context, 15f), 0);
				buttonConfirm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				buttonConfirm.setLayoutParams(layparm);

				Button buttonCancel = (Button) layout.findViewById(cn.com.zrent.app.R.id.cancel_btn);
				buttonCancel.setBackgroundResource(cn.com.zrent.app.R.drawable.shape_bg_dialog_left_radius_btn);
				buttonCancel.setTextColor(context.getResources().getColor(cn.com.zrent.app.R.color.color_B2));
				LinearLayout.LayoutParams layparmCa = (LinearLayout.LayoutParams) buttonCancel
						.getLayoutParams();
				layparmCa.setMargins(DeviceUtil.dp2px(context, 15f), 0, DeviceUtil.dp2px(context, confirmListener == null ? 15f : 7f), 0);
				buttonCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				buttonCancel.setLayoutParams(layparmCa);

				LinearLayout linearLayout = (LinearLayout) layout.findViewById(cn.com.zrent.app.R.id.bottom_line_llt);
				ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
				layoutParams.height = DeviceUtil.dp2px(context, 40);
				linearLayout.setLayoutParams(layoutParams);

				View view = layout.findViewById(cn.com.zrent.app.R.id.bottom_padding);
				ViewGroup.LayoutParams layoutParams0 = view.getLayoutParams();
				layoutParams0.height = DeviceUtil.dp2px(context, 15);
				view.setLayoutParams(layoutParams0);

			}
			if(iconRes != 0){
				layout.findViewById(cn.com.zrent.app.R.id.title_img).setVisibility(View.VISIBLE);
				((ImageView)layout.findViewById(cn.com.zrent.app.R.id.title_img)).setImageResource(iconRes);
			}

			// Padding is applied to the image's container; if both a background colour and a
			// background resource are set, the resource is applied last and replaces the colour.
			if(topImageRes != 0){
				layout.findViewById(cn.com.zrent.app.R.id.top_img).setVisibility(View.VISIBLE);
				((ImageView)layout.findViewById(cn.com.zrent.app.R.id.top_img)).setImageResource(topImageRes);
				layout.findViewById(cn.com.zrent.app.R.id.top_img_llt).setPadding(topImagePaddingLeft, topImagePaddingTop, topImagePaddingRight, topImagePaddingBottom);
				if (topImageBackgroundColor != 0) {
					layout.findViewById(cn.com.zrent.app.R.id.top_img_llt).setBackgroundColor(topImageBackgroundColor);
				}
				if(topImageBackgroundRes != 0){
					layout.findViewById(cn.com.zrent.app.R.id.top_img_llt).setBackgroundResource(topImageBackgroundRes);
				}
			}

			// Its visibility is read again near the end of create() to choose the title's top
			// margin.
			layout.findViewById(cn.com.zrent.app.R.id.title_close_img).setVisibility(showCloseButton?View.VISIBLE:View.GONE);
			if(closeIconRes != 0){
				((ImageView)layout.findViewById(cn.com.zrent.app.R.id.title_close_img)).setImageResource(closeIconRes);
			}
			// A closeListener takes over completely and receives -3 as the button code; without
			// one, the dialog is dismissed only when dismissOnClick is true.
			layout.findViewById(cn.com.zrent.app.R.id.title_close_img).setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void onNoDoubleClick(View v) {
					if(closeListener!=null) {
						closeListener.onClick(dialog,-3);
					}else {
						if(dismissOnClick){
							dialog.dismiss();
						}
					}
				}
			});

			if (cancelText != null){
				((Button) layout.findViewById(cn.com.zrent.app.R.id.cancel_btn)).setText(cancelText);
			}
			// A null confirmText hides the confirm button; an empty string keeps it but hides the
			// whole button bar further down.
			if (confirmText != null) {
				((Button) layout.findViewById(cn.com.zrent.app.R.id.confirm_btn))
						.setText(confirmText);

				if (confirmBackgroundRes != 0){
					layout.findViewById(cn.com.zrent.app.R.id.confirm_btn).setBackgroundDrawable(context.getResources().getDrawable(confirmBackgroundRes));
				}

				if(confirmTextColor != 0){
					((Button) layout.findViewById(cn.com.zrent.app.R.id.confirm_btn)).setTextColor(confirmTextColor);
				}

				if (confirmListener != null) {
					layout.findViewById(cn.com.zrent.app.R.id.confirm_btn).setOnClickListener(
							new NoDoubleClickListener() {
								@Override
								public void onNoDoubleClick(View v) {
									if (dismissOnClick) {
										dialog.dismiss();
									}
									// The dialog is dismissed before the listener runs, so the
									// listener sees isShowing() false when dismissOnClick is true.
									confirmListener.onClick(dialog,BUTTON_POSITIVE);
								}
							});
				} else {
					// Without a listener the button always dismisses, whatever dismissOnClick
					// says.
					layout.findViewById(cn.com.zrent.app.R.id.confirm_btn).setOnClickListener(
							new NoDoubleClickListener() {
								@Override
								public void onNoDoubleClick(View v) {
									dialog.dismiss();
								}
							});
				}
			} else {
				layout.findViewById(cn.com.zrent.app.R.id.confirm_btn).setVisibility(
						View.GONE);
				// With only a cancel button, style 0 gives it the left-button background, while
				// the other styles hide the vertical divider between buttons.
				if(buttonStyle==0) {
					layout.findViewById(cn.com.zrent.app.R.id.cancel_btn).setBackgroundResource(
							cn.com.zrent.app.R.drawable.selector_easybikedialog_leftbtn);
				}else{
					layout.findViewById(cn.com.zrent.app.R.id.bottom_line_v).setVisibility(View.GONE);
				}
			}
			// Applies the same rules as the confirm block: background, colour, click order, and
			// dismissal when no listener is set.
			if (cancelText!= null) {
				((Button) layout.findViewById(cn.com.zrent.app.R.id.cancel_btn))
						.setText(cancelText);

				if (cancelBackgroundRes != 0)
					layout.findViewById(cn.com.zrent.app.R.id.cancel_btn).setBackgroundDrawable(context.getResources().getDrawable(cancelBackgroundRes));

				if(cancelTextColor != 0)
					((Button) layout.findViewById(cn.com.zrent.app.R.id.cancel_btn)).setTextColor(cancelTextColor);

				if (cancelListener != null) {
					layout.findViewById(cn.com.zrent.app.R.id.cancel_btn).setOnClickListener(
							new NoDoubleClickListener() {
								@Override
								public void onNoDoubleClick(View v) {
									if (dismissOnClick) {
										dialog.dismiss();
									}
									cancelListener.onClick(dialog,BUTTON_NEGATIVE);
								}
							});
				} else {
					layout.findViewById(cn.com.zrent.app.R.id.cancel_btn).setOnClickListener(
							new NoDoubleClickListener() {
								@Override
								public void onNoDoubleClick(View v) {
									dialog.dismiss();
								}
							});
				}
			} else {
				layout.findViewById(cn.com.zrent.app.R.id.cancel_btn).setVisibility(
						View.GONE);

				// A confirm-only style 0 dialog gets the right-button background unless
				// confirmBackgroundRes was set.
				if(buttonStyle==0) {
					if (confirmBackgroundRes == 0) {
						layout.findViewById(cn.com.zrent.app.R.id.confirm_btn).setBackgroundResource(
								cn.com.zrent.app.R.drawable.selector_easybikedialog_rightbtn);
					}
				}else{
					layout.findViewById(cn.com.zrent.app.R.id.bottom_line_v).setVisibility(View.GONE);
				}
			}
			// Uses isEmpty, so both null and "" count; with no button text the bar and its top
			// divider are hidden.
			if(TextUtils.isEmpty(confirmText)&&TextUtils.isEmpty(cancelText)){
				layout.findViewById(cn.com.zrent.app.R.id.bottom_line_llt).setVisibility(View.GONE);
				layout.findViewById(cn.com.zrent.app.R.id.bottom_line_h).setVisibility(View.GONE);
			}
			if (message != null) {
				message_tv.setText(message);
				layout.findViewById(cn.com.zrent.app.R.id.message_llt).setVisibility(View.VISIBLE);
			} else {
				layout.findViewById(cn.com.zrent.app.R.id.message_llt).setVisibility(View.GONE);
			}
			// removeAllViews clears anything already in the container before the custom view is
			// added at full width.
			if (customView != null) {
				layout.findViewById(cn.com.zrent.app.R.id.cust_view_llt).setVisibility(View.VISIBLE);
				((LinearLayout) layout.findViewById(cn.com.zrent.app.R.id.cust_view_llt)).removeAllViews();
				((LinearLayout) layout.findViewById(cn.com.zrent.app.R.id.cust_view_llt))
						.addView(customView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			} else {
				layout.findViewById(cn.com.zrent.app.R.id.cust_view_llt).setVisibility(View.GONE);
			}
			// only a title: hide the center area and give the title default margins
			if (TextUtils.isEmpty(message)&&customView==null) {
				// Title defaults are 25 dp at the sides and 20 dp above and below; any nonzero
				// titleXxxMargin, in px, replaces its own side.
				layout.findViewById(cn.com.zrent.app.R.id.center_llt).setVisibility(View.GONE);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2,1);
				params.leftMargin = (titleLeftMargin==0?DeviceUtil.dp2px(context,25):titleLeftMargin);
				params.rightMargin = (titleRightMargin==0?DeviceUtil.dp2px(context,25):titleRightMargin);
				params.topMargin = (titleTopMargin==0?DeviceUtil.dp2px(context,20):titleTopMargin);
				params.bottomMargin = (titleBottomMargin==0?DeviceUtil.dp2px(context,20):titleBottomMargin);
				title_tv.setLayoutParams(params);
			} else {
				if (customView != null) {
					LinearLayout customerLlt = (((LinearLayout) layout.findViewById(cn.com.zrent.app.R.id.cust_view_llt)));
					LinearLayout.LayoutParams customParams = (LinearLayout.LayoutParams) customerLlt.getLayoutParams();
					// A custom view gets 10 dp above and below, always overriding the layout's
					// margins.
					customParams.topMargin = DeviceUtil.dp2px(context,10);
					customParams.bottomMargin = DeviceUtil.dp2px(context,10);
					customerLlt.setLayoutParams(customParams);
				}
				if (!TextUtils.isEmpty(message)) {
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) (((LinearLayout) layout.findViewById(cn.com.zrent.app.R.id.message_llt))
							.getLayoutParams());
					// A zero top margin becomes 20 dp only when there is no title, otherwise 0; a
					// zero bottom margin becomes 20 dp only when there is no custom view below the
					// message.
					params.topMargin = (messageTopMargin==0?(TextUtils.isEmpty(title)?DeviceUtil.dp2px(context,20):0):messageTopMargin);
					params.leftMargin = (messageLeftMargin==0?DeviceUtil.dp2px(context,25):messageLeftMargin);
					params.rightMargin = (messageRightMargin ==0?DeviceUtil.dp2px(context,25):messageRightMargin);
					params.bottomMargin = (messageBottomMargin==0?(customView == null ? DeviceUtil.dp2px(context,20) : 0):messageBottomMargin);
					(((LinearLayout) layout.findViewById(cn.com.zrent.app.R.id.message_llt)))
							.setLayoutParams(params);
				}
				if (!TextUtils.isEmpty(title)) {
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) title_tv.getLayoutParams();
					params.leftMargin = (titleLeftMargin==0?DeviceUtil.dp2px(context,28):titleLeftMargin);
					params.rightMargin = (titleRightMargin==0?DeviceUtil.dp2px(context,28):titleRightMargin);
					// When the close icon is visible, the default top margin shrinks from 20 dp to
					// 13 dp; the default bottom margin is 11 dp for style 0 and 10 dp otherwise.
					boolean hasCloseBtn = layout.findViewById(cn.com.zrent.app.R.id.title_close_img).getVisibility() == View.VISIBLE;
					params.topMargin = (titleTopMargin==0?DeviceUtil.dp2px(context,hasCloseBtn ? 13 : 20):titleTopMargin);
					params.bottomMargin = (titleBottomMargin==0?DeviceUtil.dp2px(context,buttonStyle==0 ? 11 : 10):titleBottomMargin);
					title_tv.setLayoutParams(params);
				}
			}
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * 设置按钮展示类型(0,1,2)
		 */
		public Builder setButtonStyle(int style) {
			this.buttonStyle = style;
			return this;
		}

		/**
		 * 设置内容
		 */
		public Builder setMessage(int messageId) {
			// Unlike the button text setters, this keeps the resource text as a CharSequence, so
			// styling markup survives.
			this.message = context.getText(messageId);
			return this;
		}

		/**
		 * 设置内容
		 */
		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		/**
		 * 设置取消按钮文字和相应操作
		 */
		public Builder setCancelButton(int buttonId,
									   OnClickListener listener) {
			// Any styling markup in the resource is dropped, since the text is kept as a String.
			this.cancelText = context.getText(buttonId).toString();
			this.cancelListener = listener;
			return this;
		}

		/**
		 * 设置取消按钮文字和相应操作
		 */
		public Builder setCancelButton(String buttonName,
									   OnClickListener listener) {
			this.cancelText = buttonName;
			this.cancelListener = listener;
			return this;
		}

		public Builder setCancelBackground(@DrawableRes int resId) {
			this.cancelBackgroundRes = resId;
			return this;
		}

		public Builder setCancelTextColor(int color) {
			cancelTextColor = color;
			return this;
		}

		public Builder setConfirmTextColor(int color) {
			confirmTextColor = color;
			return this;
		}

		/**
		 * 设置确认按钮文字和相应操作
		 */
		public Builder setConfirmButton(int buttonId,
										OnClickListener listener) {
			// Styling markup is dropped, as in setCancelButton.
			this.confirmText = context.getText(buttonId).toString();
			this.confirmListener = listener;
			return this;
		}

		/**
		 * 设置确认按钮文字和相应操作
		 */
		public Builder setConfirmButton(String buttonName,
										OnClickListener listener) {
			this.confirmText = buttonName;
			this.confirmListener = listener;
			return this;
		}

		public Builder setConfirmBackground(@DrawableRes int resId) {
			this.confirmBackgroundRes = resId;
			return this;
		}

		/**
		 * 设置标题文字
		 */
		public Builder setTitle(int title) {
			// Keeps any styling markup from the string resource, as setMessage(int) does.
			this.title = context.getText(title);
			return this;
		}

		/**
		 * 设置标题文字
		 */
		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		/**
		 * 是否显示右上角关闭按钮
		 */
		public Builder setShowCloseButton(boolean showCloseButton) {
			// Also changes the title's default top margin in create(), from 20 dp to 13 dp.
			this.showCloseButton = showCloseButton;
			return this;
		}

	}

}
