/*
 * Static helpers for game-sheet screens. They open pages by building launcher URIs, confirm and
 * send delete and pin-to-top requests, load game logos into image views, trace report events, and
 * build a text span with a centered icon. optionGame shows an action dialog; for delete it calls
 * deleteGame, which shows its own confirmation before posting, and the callback gets position 0
 * for delete and 1 for pin-to-top. The three setImage overloads follow one rule: cube-style logos
 * are drawn over a blurred copy of themselves, and any other logo is loaded directly. All report
 * methods build their properties through getProperties.
 */
package com.tencent.wegame.gamesheet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.facebook.drawee.drawable.RoundedBitmapDrawable;
import com.tencent.wegame.common.imageloader.WGImageLoader;
import com.tencent.wegame.common.protocol.ProtocolCallback;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.common.utils.NetworkStateUtils;
import com.tencent.wegame.gamesheet.proto.GameInfo;
import com.tencent.wegame.gamesheet.proto.GameSheetDelGameParams;
import com.tencent.wegame.gamesheet.proto.GameSheetDeleteGameProtocol;
import com.tencent.wegame.gamesheet.proto.GameSheetSetTopGameParams;
import com.tencent.wegame.gamesheet.proto.GameSheetSetTopGameProtocol;
import com.tencent.wegame.gamesheet.utils.LaunchUtils;
import com.tencent.wegame.personal.R;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.ReportServiceProtocol;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wgx.utils.dialog.DialogUtils;
import com.tencent.wgx.utils.toast.ToastUtils;

import java.util.Properties;

import jp.wasabeef.blurry.Blurry;

public class GameSheetUtil {
    /**
     * A null or empty userId opens nothing; otherwise the id is appended to the query exactly as
     * given.
     */
    public static void toUser(Context context, String userId) {
        if (!TextUtils.isEmpty(userId)) {
            LaunchUtils.toUri(context, context.getString(R.string.app_page_scheme) + "://react_launcher?business_name=wegame_personal_center_guest&user_id=" + userId);
        }
    }

    /**
     * A null info opens nothing, and info.game_base_info must be non-null. For example, tag 1,
     * game_id 7 and source "list" end the URI with &default_tab=1&game_id=7&source=list.
     */
    public static void toGame(Context context, GameInfo info, int tag, String source) {
        if (info != null) {
            LaunchUtils.toUri(context, context.getString(R.string.app_page_scheme)
                    + "://react_launcher?business_name=wegame_game_detail"
                    + "&default_tab=" + tag
                    + "&game_id=" + info.game_base_info.game_id
                    + "&source=" + source);
        }
    }

    /**
     * A null info does nothing, not even the network check. The checks then run in order: no
     * network shows the error toast, and a logged-out user is sent to login and the method
     * returns. Only after both pass is the translucent add-to-sheet page opened with the session's
     * user id, account type and the game id.
     */
    public static void toAddGame(Context context, GameInfo info) {
        if (info != null) {
            if (!NetworkStateUtils.isNetworkAvailable(context)) {
                ToastUtils.showNetworkErrorToast();
            } else {
                SessionServiceProtocol sessionService = WGServiceManager.findService(SessionServiceProtocol.class);
                if (!sessionService.isUserLoggedIn()) {
                    // Login uses the fixed wgxpage scheme, not the app page scheme used for the
                    // other pages.
                    LaunchUtils.toUri(context, "wgxpage://login");
                    return;
                }
                StringBuilder builder = new StringBuilder(context.getString(R.string.app_page_scheme) + "://react_launcher_translucent?business_name=wegame_add_game_to_gamesheet&type_id=0&load_once=1")
                        .append("&user_id=")
                        .append(sessionService.userId())
                        .append("&user_type=")
                        .append(sessionService.userAccountType())
                        .append("&game_id=")
                        .append(info.game_base_info.game_id);
                String uri = builder.toString();
                LaunchUtils.toUri(context, uri);
            }
        }
    }

    /**
     * Without network only the toast is shown and callback is never called. Otherwise a one-item
     * confirmation dialog appears, and the delete request is posted only when that item is
     * clicked. A null gameInfo makes the click do nothing.
     */
    public static void deleteGame(final Context context, final String userId, final int gameSheetId, final GameInfo gameInfo, final ProtocolCallback<ProtocolResult> callback) {
        if (!NetworkStateUtils.isNetworkAvailable(context)) {
            ToastUtils.showNetworkErrorToast();
        } else {
            DialogUtils.showActionDialog(context, "确定删除该游戏？", new String[]{"确定"}, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (gameInfo != null) {
                        GameSheetDeleteGameProtocol protocol = new GameSheetDeleteGameProtocol();
                        GameSheetDelGameParams params = new GameSheetDelGameParams(userId, gameSheetId, gameInfo.game_base_info.game_id);
                        protocol.postReq(params, callback);
                    }
                }
            });
        }
    }

    /**
     * Maps the clicked position onto the callback. Position 0 goes through deleteGame, so the user
     * confirms a second time; position 1 pins the game. Both outcomes report that position so one
     * callback can tell the actions apart.
     */
    public static void optionGame(final Context context, final String userId, final int gameSheetId, final GameInfo gameInfo, final OptionGameCallback<ProtocolResult> callback) {
        DialogUtils.showActionDialog(context, "操作", new String[]{"删除", "置顶"}, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    deleteGame(context, userId, gameSheetId, gameInfo, new ProtocolCallback<ProtocolResult>() {
                        @Override
                        public void onSuccess(ProtocolResult result) {
                            callback.onSuccess(0, result);
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            callback.onFail(0, code, msg);
                        }
                    });
                } else if (position == 1) {
                    // The pin path does its own network check because deleteGame's check covers
                    // only the delete path; on failure only a toast appears and callback is not
                    // called.
                    if (!NetworkStateUtils.isNetworkAvailable(context)) {
                        ToastUtils.showNetworkErrorToast();
                    } else {
                        if (gameInfo != null) {
                            GameSheetSetTopGameProtocol protocol = new GameSheetSetTopGameProtocol();
                            // The pin request carries only the sheet id and game id, not userId.
                            GameSheetSetTopGameParams params = new GameSheetSetTopGameParams(gameSheetId, gameInfo.game_base_info.game_id);
                            protocol.postReq(params, new ProtocolCallback<ProtocolResult>() {
                                @Override
                                public void onSuccess(ProtocolResult result) {
                                    callback.onSuccess(1, result);
                                }

                                @Override
                                public void onFail(int code, String msg) {
                                    callback.onFail(1, code, msg);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * info and its game_base_info must be non-null, and an empty logo URL leaves the view
     * untouched. A cube logo is loaded as a bitmap and shown inset over its own blurred copy; any
     * other logo is loaded straight into the view.
     */
    public static void setImage(Context context, ImageView imageView, GameInfo info) {
        if (!TextUtils.isEmpty(info.getUrl())) {
            if (info.isCubeLogo()) {
                WGImageLoader.loadImage(context, info.getUrl(), new WGImageLoader.LoadImageListener() {
                    @Override
                    public void onLoadSucceeded(String imageUrl, Bitmap loadedImage) {
                        // The blur runs asynchronously, and its result becomes the background with
                        // 3dp corners (Blurry 4 hands it on only to an ImageView).
                        Blurry.with(context).radius(30).sampling(6).async().from(loadedImage).into(new ImageView(context) {
                            @Override
                            public void setImageDrawable(Drawable drawable) {
                                RoundedBitmapDrawable bitmapDrawable = new RoundedBitmapDrawable(context.getResources(), ((BitmapDrawable) drawable).getBitmap());
                                bitmapDrawable.setRadius(SizeUtils.dp2px(3));
                                imageView.setBackground(bitmapDrawable);
                            }
                        });
                        // The 35.5dp side and 8dp top and bottom insets leave the blurred
                        // background visible around the sharp logo.
                        int gap1 = SizeUtils.dp2px(8);
                        int gap2 = SizeUtils.dp2px(35.5f);
                        imageView.setPadding(gap2, gap1, gap2, gap1);
                        imageView.setImageBitmap(loadedImage);
                    }

                    // On failure nothing changes, so the view keeps whatever it showed before.
                    @Override
                    public void onLoadFailed(int errorCode, String errorInfo) {
                    }
                });
            } else {
                // Clears the blurred background and padding that an earlier cube logo may have
                // left on this view, so the plain logo fills it.
                imageView.setBackgroundColor(0);
                imageView.setPadding(0, 0, 0, 0);
                WGImageLoader.displayImage(info.getUrl(), imageView);
            }

        }
    }

    /**
     * view receives the blurred, rounded copy as its image, and imageView shows the sharp logo on
     * top. For a non-cube logo, the logo goes into view itself and imageView is made INVISIBLE,
     * which keeps its space in the layout.
     */
    public static void setImage(Context context, ImageView view, ImageView imageView, GameInfo info) {
        if (!TextUtils.isEmpty(info.getUrl())) {
            if (info.isCubeLogo()) {
                WGImageLoader.loadImage(context, info.getUrl(), new WGImageLoader.LoadImageListener() {
                    @Override
                    public void onLoadSucceeded(String imageUrl, Bitmap loadedImage) {
                        Blurry.with(context).radius(30).sampling(6).async().from(loadedImage).into(new ImageView(context) {
                            @Override
                            public void setImageDrawable(Drawable drawable) {
                                RoundedBitmapDrawable bitmapDrawable = new RoundedBitmapDrawable(context.getResources(), ((BitmapDrawable) drawable).getBitmap());
                                bitmapDrawable.setRadius(SizeUtils.dp2px(3));
                                // Unlike the single-view overload, the blur becomes view's image,
                                // not its background.
                                view.setImageDrawable(bitmapDrawable);
                            }
                        });
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadFailed(int errorCode, String errorInfo) {
                    }
                });
            } else {
                view.setBackgroundColor(0);
                view.setPadding(0, 0, 0, 0);
                WGImageLoader.displayImage(info.getUrl(), view);
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The layout must contain ImageViews with ids game_logo_bg and game_logo, which become the
     * blurred and sharp views of the overload above.
     */
    public static void setImage(Context context, View view, GameInfo info) {
        ImageView imageView = (ImageView) view.findViewById(R.id.game_logo_bg);
        ImageView logoImageView = (ImageView) view.findViewById(R.id.game_logo);
        setImage(context, imageView, logoImageView, info);
    }

    /**
     * position is the index chosen in optionGame's dialog: 0 for delete, 1 for pin to top.
     */
    public interface OptionGameCallback<Result> {
        void onSuccess(int position, Result result);

        void onFail(int position, int code, String msg);
    }

    /**
     * Passes -1 as the mode so getProperties leaves img_mode out.
     */
    public static void reportEvent(Context context, String event, String userId, int sheetId) {
        WGServiceManager.findService(ReportServiceProtocol.class).traceEvent(context, event, getProperties(userId, sheetId, -1));
    }

    /**
     * bigMode true sends img_mode "1", false sends "0".
     */
    public static void reportStartEvent(Context context, String event, String userId, int sheetId, boolean bigMode) {
        WGServiceManager.findService(ReportServiceProtocol.class).traceEvent(context, event, getProperties(userId, sheetId, bigMode ? 1 : 0));
    }

    /**
     * Builds the same properties as reportStartEvent; only the event name passed in tells the two
     * apart.
     */
    public static void reportEndEvent(Context context, String event, String userId, int sheetId, boolean bigMode) {
        WGServiceManager.findService(ReportServiceProtocol.class).traceEvent(context, event, getProperties(userId, sheetId, bigMode ? 1 : 0));
    }

    /**
     * A null userId becomes "" because Properties, being a Hashtable, rejects null values.
     * gamesheet_id is stored as an Integer, while img_mode is converted to a string and added only
     * for modes 0 or above. For example, (null, 6, 1) gives owner_user_id="", gamesheet_id=6 and
     * img_mode="1"; with -1 the img_mode key is absent.
     */
    private static Properties getProperties(String userId, int sheetId, int bigMode) {
        Properties properties = new Properties();
        properties.put("owner_user_id", userId == null ? "" : userId);
        properties.put("gamesheet_id", sheetId);
        if (bigMode >= 0) {
            properties.put("img_mode", "" + bigMode);
        }
        return properties;
    }

    /**
     * Returns text with the drawable res drawn in place of its first character, vertically
     * centered and preceded by a 4dp gap. text must be at least one character long because the
     * span covers index 0 to 1. If the drawable is null, the text comes back with no span.
     */
    public static SpannableString getSpannableString(Context context, int res, String text) {
        SpannableString spannableString = new SpannableString(text);
        Drawable logo = context.getResources().getDrawable(res);
        if (logo != null) {
            logo.setBounds(0, 0, logo.getIntrinsicWidth(), logo.getIntrinsicHeight());
            ImageSpan span = new ImageSpan(logo) {
                // Reports the width as the drawable's right bound plus the 4dp gap that draw adds.
                // When fm is given, the line's extent is set to the drawable height around its
                // middle. For example, a 40px drawable and a 20px font give top 15 and bottom 25,
                // so ascent and top become -25 and descent and bottom become 15, 40px in all.
                public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
                    Drawable b = getDrawable();
                    if (b == null) return 0;
                    Rect rect = b.getBounds();
                    if (fm != null) {
                        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                        int fontHeight = fmPaint.bottom - fmPaint.top;
                        int drHeight = rect.bottom - rect.top;
                        int top = drHeight / 2 - fontHeight / 4;
                        int bottom = drHeight / 2 + fontHeight / 4;
                        fm.ascent = -bottom;
                        fm.top = -bottom;
                        fm.bottom = top;
                        fm.descent = top;
                    }
                    return rect.right + SizeUtils.dp2px(4);
                }

                @Override
                public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                                 int top, int y, int bottom, Paint paint) {
                    Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                    Drawable b = getDrawable();
                    if (b != null) {
                        // Centers the drawable on the text's middle. For example, with baseline
                        // 100, ascent -20 and descent 5, the middle is (105 + 80) / 2 = 92, so a
                        // 40px drawable moves to 92 - 20 = 72 and spans 72 to 112.
                        int transY = (y + fmPaint.descent + y + fmPaint.ascent) / 2 - b.getBounds().bottom / 2;
                        // save pairs with the restore below so the translation does not carry into
                        // later drawing on this canvas.
                        canvas.save();
                        canvas.translate(x + SizeUtils.dp2px(4), transY);
                        b.draw(canvas);
                    }
                    canvas.restore();
                }
            };
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the icon span.
            spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
