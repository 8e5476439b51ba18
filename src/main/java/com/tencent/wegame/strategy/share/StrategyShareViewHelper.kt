/*
 * Renders a shareable image of a strategy topic by inflating a share layout, filling its title,
 * content snapshot, QR code, author and game sections, and then capturing the whole layout as one
 * bitmap. All work starts in the constructor, so creating an instance, directly or through the
 * companion entry point, is the only call needed. The four fill steps are merged, and the snapshot
 * step is concatenated after them, so it begins only once every fill step has completed. The
 * snapshot step writes strategyShareViewBitmap, which onComplete hands to the listener on the main
 * thread, and any error in the chain ends in fail(-1, ...).
 */
package com.tencent.wegame.strategy.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SizeUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.tencent.common.log.TLog
import com.tencent.qt.barcode.BarcodeGen
import com.tencent.wegame.common.config.EnvConfig
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.utils.ViewSnapshotUtils
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.gamecode.R
import com.tencent.wegame.strategy.detail.model.StrategyGameInfo
import com.tencent.wegame.strategy.detail.model.StrategyTopicInfo
import com.tencent.wegame.strategy.detail.model.StrategyUserInfo
import com.tencent.wegamex.components.gameimage.GameImgView
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 创建图片
 */
class StrategyShareViewHelper(val context: Context, val strategyWebView: View, val strategyTopicInfo: StrategyTopicInfo, val generateStrategyShareBitmapListener: GenerateStrategyShareBitmapListener?) {
    val TAG = "StrategyShareViewHelper"

    /**
     * Inflated with a FrameLayout parent only so its root layout params are resolved; attachToRoot
     * is false, so it is never added to that parent or to any window here.
     */
    val strategyShareView: View

    /**
     * Null until the snapshot step succeeds; onComplete force-unwraps it, which holds because that
     * step calls onError instead of onComplete when the snapshot is null.
     */
    var strategyShareViewBitmap: Bitmap? = null

    /**
     * Callbacks from the chain arrive on the main thread through observeOn; only the constructor's
     * own catch calls fail on the caller's thread.
     */
    interface GenerateStrategyShareBitmapListener {
        fun success(bitmap: Bitmap)
        fun fail(code: Int, msg: String)
    }

    init {

        val strategyShareRootView = FrameLayout(this.context)
        strategyShareView = LayoutInflater.from(context).inflate(R.layout.strategy_share, strategyShareRootView, false)
        try {
            // 先并行填充各部分内容，全部完成后再生成截图
            Observable.concat(
                    Observable.merge(
                            Observable.create<String> { setStrategyContentInfo(it) }.subscribeOn(Schedulers.io()),
                            Observable.create<String> { setBarcodeInfo(it) }.subscribeOn(Schedulers.io()),
                            Observable.create<String> { setUserInfo(it) },
                            Observable.create<String> { setGameInfo(it) }),
                    Observable.create<String> { generateStrategyShareBitmap(it) }.subscribeOn(Schedulers.io()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<String> {
                        // This runs when a source throws or the snapshot step fails.
                        // setBarcodeInfo, setUserInfo and setGameInfo have no catch of their own.
                        override fun onError(e: Throwable) {
                            TLog.i(TAG, "onError threadId:" + Thread.currentThread().id)
                            failed()
                        }

                        // Runs only after concat has finished both the merged fill steps and the
                        // snapshot step, so the bitmap field is already set by then.
                        override fun onComplete() {
                            TLog.i(TAG, "onComplete threadId:" + Thread.currentThread().id)
                            generateStrategyShareBitmapListener?.success(strategyShareViewBitmap!!)
                        }

                        override fun onSubscribe(d: Disposable) {

                        }

                        // No step ever emits a value; each one signals only completion or error,
                        // so this stays empty.
                        override fun onNext(s: String) {

                        }

                    })
        } catch (t: Throwable) {
            // Catches anything thrown while assembling or subscribing the chain itself; exceptions
            // thrown inside an Observable.create source reach onError instead.
            TLog.printStackTrace(t)
            failed()
        }
    }

    /**
     * Runs on the thread that created the helper, since this source has no subscribeOn. The
     * nickname is set only when non-empty. Completion waits for the avatar load to end, whether it
     * succeeds or fails, so a failed avatar never blocks the snapshot. Without a picture URL it
     * completes at once.
     */
    fun setUserInfo(e: ObservableEmitter<String>) {
        if (!TextUtils.isEmpty(strategyTopicInfo.user_info?.unique_nick)) {
            val userNameView = strategyShareView.findViewById(R.id.userName) as TextView
            userNameView.text = strategyTopicInfo.user_info?.unique_nick
        }

        if (!TextUtils.isEmpty(strategyTopicInfo.user_info?.picurl)) {
            WGImageLoader.loadImage(context, strategyTopicInfo.user_info?.picurl, object : WGImageLoader.LoadImageListener {
                override fun onLoadSucceeded(url: String, bitmap: Bitmap) {
                    val userImageView = strategyShareView.findViewById(R.id.userHeader) as RoundedImageView
                    userImageView.setImageBitmap(bitmap)
                    e.onComplete()
                }

                override fun onLoadFailed(code: Int, url: String) {
                    TLog.e(TAG, "setUserInfo onLoadFailed code:" + code)
                    e.onComplete()
                }
            })
        } else {
            e.onComplete()
        }
    }

    /**
     * Also runs on the creating thread. Empty name, platform or tag text leaves that view
     * INVISIBLE. Completion waits for the logo load result, success or failure, and with no logo
     * it completes immediately. The first argument to updateView is true only when game_info
     * exists and its game_type is 2.
     */
    fun setGameInfo(e: ObservableEmitter<String>) {
        updateTextView(strategyShareView.findViewById(R.id.gameName) as TextView, strategyTopicInfo.game_info?.game_name)
        updateTextView(strategyShareView.findViewById(R.id.gamePlatformList) as TextView, getGameInfoListStr(strategyTopicInfo.game_info?.plat_list))
        updateTextView(strategyShareView.findViewById(R.id.gameTypeList) as TextView, getGameInfoListStr(strategyTopicInfo.game_info?.tag_list))
        if (!TextUtils.isEmpty(strategyTopicInfo.game_info?.game_logo)) {
            val gameImgView = strategyShareView.findViewById(R.id.gameImgLayout) as GameImgView
            gameImgView.gameImgViewLoadListener = object : GameImgView.GameImgViewLoadListener {
                override fun onLoadSucess() {
                    e.onComplete()
                }

                override fun onLoadFail() {
                    TLog.e(TAG, "strategyShareView onLoadFail url:" + strategyTopicInfo.game_info?.game_logo)
                    e.onComplete()
                }
            }
            gameImgView.updateView(strategyTopicInfo.game_info != null && strategyTopicInfo.game_info?.game_type == 2,
                    strategyTopicInfo.game_info?.game_logo)
        } else {
            e.onComplete()
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the view's space in the layout, so neighbouring sections do
     * not shift when a field is missing.
     */
    fun updateTextView(textView: TextView, c: CharSequence?) {
        if (TextUtils.isEmpty(c)) {
            textView.visibility = View.INVISIBLE
        } else {
            textView.text = c
            textView.visibility = View.VISIBLE
        }
    }

    /**
     * Joins the entries with " / ", so [PC, PS4, Xboxone] gives "PC / PS4 / Xboxone". A null or
     * empty list gives an empty string, which updateTextView then hides.
     */
    fun getGameInfoListStr(platList: List<String>?): String {
        if (ObjectUtils.isEmpty(platList)) {
            return ""
        }
        val sb = StringBuilder()
        platList?.let {
            val len = it.size
            for (i in 0..len - 1) {
                if (i > 0) {
                    sb.append(" / ")
                }
                sb.append(it[i])
            }
        }
        return sb.toString()
    }

    /**
     * 设置攻略内容
     */
    fun setStrategyContentInfo(e: ObservableEmitter<String>) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setStrategyContentInfoReal(e)
        } else {
            AppExecutors.getInstance().mainThread().execute {
                setStrategyContentInfoReal(e)
            }
        }
    }

    private fun setStrategyContentInfoReal(e: ObservableEmitter<String>) {
        try {
            updateTextView(strategyShareView.findViewById(R.id.title) as TextView, strategyTopicInfo.title)
            // Captures the web view at its current laid-out size. A zero width or height makes
            // createBitmap throw, and the catch below turns that into a plain completion, so the
            // share image is still produced, just without content.
            var bitmap: Bitmap? = Bitmap.createBitmap(strategyWebView.getWidth(), strategyWebView.getHeight(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap!!)
            strategyWebView.draw(canvas)

            if (bitmap != null) {
                // Taller content is clamped. At density 3 the limit is 717 × 3 = 2151 px, so a
                // 3000 px web view shows a center-cropped 2151 px slice with content_mask made
                // visible.
                if (strategyWebView.height > SizeUtils.dp2px(MAX_CONTENT_HEIGHT_DP)) {
                    val contentParams = (strategyShareView.findViewById(R.id.imgWebView) as CropImageView).layoutParams
                    contentParams.height = SizeUtils.dp2px(MAX_CONTENT_HEIGHT_DP)
                    (strategyShareView.findViewById(R.id.imgWebView) as CropImageView).layoutParams = contentParams
                    (strategyShareView.findViewById(R.id.imgWebView) as CropImageView).scaleType = ImageView.ScaleType.CENTER_CROP
                    (strategyShareView.findViewById(R.id.content_mask) as ImageView).visibility = View.VISIBLE
                }
                (strategyShareView.findViewById(R.id.imgWebView) as CropImageView).setImageBitmap(bitmap)
                e.onComplete()
            } else {
                TLog.e(TAG, "bitmap is null")
                e.onComplete()
            }
        } catch (exp: Exception) {
            // Failures here still complete rather than error, so a broken content capture never
            // cancels the whole share image.
            TLog.e(TAG, "setStrategyContentInfo encounter exception")
            TLog.e(TAG, exp.message)
            e.onComplete()
        }
    }

    /**
     * 设置二维码
     */
    fun setBarcodeInfo(e: ObservableEmitter<String>) {
        // Encodes a topic detail link built from topic_id and the game's game_id; in the test
        // environment the host gets a "test." prefix.
        val shareStoryUrl = "http://" + (if (EnvConfig.isTestEnv()) "test." else "") + "topics.example/game/topic/detail.html" + "?id=" + strategyTopicInfo.topic_id + "&game_id=" + strategyTopicInfo.game_info?.game_id
        TLog.i(TAG, "shareStoryUrl:" + shareStoryUrl)
        // The square code is drawn 10 dp larger than the qrcode_size dimension; for example, 100
        // px plus 30 px at density 3 gives 130 × 130 px.
        val qrSize = context.resources.getDimensionPixelSize(R.dimen.qrcode_size) + SizeUtils.dp2px(10f)
        val bitmap = BarcodeGen.Factory.get().genBarcode(shareStoryUrl,
                qrSize, qrSize, 12, Color.TRANSPARENT, "UTF-8", Color.WHITE)
        (strategyShareView.findViewById(R.id.qrcode) as ImageView).setImageBitmap(bitmap)
        e.onComplete()
    }

    /**
     * 生成分享图片
     */
    fun generateStrategyShareBitmap(e: ObservableEmitter<String>) {
        try {
            strategyShareViewBitmap = ViewSnapshotUtils.viewSnapshot(strategyShareView)
            if (strategyShareViewBitmap != null) {
                e.onComplete()
            } else {
                TLog.e(TAG, "generateStrategyShareBitmap failed null")
                e.onError(IllegalStateException("generateStrategyShareBitmap failed null"))
            }
        } catch (t: Throwable) {
            TLog.printStackTrace(t)
            e.onError(t)
        }
    }

    /**
     * Reports code -1 with a fixed message; the underlying cause is not passed to the listener.
     */
    fun failed() {
        generateStrategyShareBitmapListener?.fail(-1, "获取失败")
    }

    companion object {

        /**
         * Largest height, in dp, of the content image before it is center-cropped and content_mask
         * is shown.
         */
        const val MAX_CONTENT_HEIGHT_DP = 717.0f

        /**
         * Constructing the helper starts the whole generation. The instance is discarded here, so
         * results arrive only through the listener.
         */
        fun generateStrategyShareBitmap(context: Context, strategyWebView: View, strategyTopicInfo: StrategyTopicInfo, generateStrategyShareBitmapListener: GenerateStrategyShareBitmapListener?) {
            StrategyShareViewHelper(context, strategyWebView, strategyTopicInfo, generateStrategyShareBitmapListener)
        }

        /**
         * Builds a sample topic with an author, a title, HTML content and a game with three
         * platforms. No tag list, topic_id or game_id is assigned here, so those rely on whatever
         * StrategyTopicInfo and StrategyGameInfo hold by default.
         */
        fun createTestStrategyTopicInfo(): StrategyTopicInfo {
            val strategyTopicInfo = StrategyTopicInfo()
            val userInfo = StrategyUserInfo()
            strategyTopicInfo.user_info = userInfo
            userInfo.unique_nick = "ZHAZHA"
            userInfo.picurl = "https://pic.qqtn.com/up/2016-10/14762726301049405.jpg"
            strategyTopicInfo.title = "如何打开新世界的大门加入新"
            strategyTopicInfo.content = "<P>玩这个游戏有两个方面:一方面是射击精度</P>"
            val gameInfo = StrategyGameInfo()
            gameInfo.game_logo = "http://pic.58pic.com/58pic/11/39/65/71A58PICY4d.jpg"
            gameInfo.game_name = "堡垒之夜"
            val plat_list = ArrayList<String>()
            plat_list.add("PC")
            plat_list.add("PS4")
            plat_list.add("Xboxone")
            gameInfo.plat_list = plat_list
            strategyTopicInfo.game_info = gameInfo
            return strategyTopicInfo
        }
    }
}
