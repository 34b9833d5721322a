package com.cytavel.middle.securitycenter.horizontal

import android.content.Intent
import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Looper
import android.text.Spanned
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.TextView
import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.middle.securitycenter.camera.SCCameraConfig
import com.cytavel.middle.securitycenter.camera.SCCameraManager
import com.cytavel.middle.securitycenter.horizontal.present.video.CaptureBasePresenter
import com.cytavel.middle.securitycenter.horizontal.present.video.CapturePresenter
import com.cytavel.middle.securitycenter.horizontal.present.video.TakeVideoPresenterImpl
import com.cytavel.middle.securitycenter.video.SCVideoRecorder
import com.cytavel.middle.securitycenter.view.SCTextureView
import java.io.File

/**
 * The landscape capture page of [PrepareTakeVideoActivity]: the camera's preview with the frame
 * and tip of [TakeVideoPresenterImpl], a recording of the given length, or a video from the
 * album; the file goes back as the page's result ("path").
 */
class TakeVideoActivity : BaseActivity(), CapturePresenter.View {

    private val preview by lazy { findViewById<SCTextureView>(R.id.take_video_preview) }
    private val frame by lazy { findViewById<View>(R.id.take_video_frame) }
    private val tipText by lazy { findViewById<TextView>(R.id.take_video_tip) }
    private val albumIcon by lazy { findViewById<View>(R.id.take_video_album) }
    private val recordIcon by lazy { findViewById<View>(R.id.take_video_record) }

    private val presenter by lazy { TakeVideoPresenterImpl(this, this) }
    private val handler = Handler(Looper.getMainLooper())
    private val stopTask = Runnable { SCVideoRecorder.recorder.stop() }
    private var surface: SurfaceTexture? = null
    private var shootTime = 5

    override fun getContentView(): Int = com.cytavel.hellobikeatlas.R.layout.sc_activity_take_video

    override fun init() {
        super.init()
        setPresenter(presenter)
        shootTime = intent.getIntExtra(EXTRA_SHOOT_TIME, 5)
        presenter.setParams(intent.getStringExtra(EXTRA_PARAMS))
        frame.layoutParams = frame.layoutParams.apply {
            width = presenter.getFrameWidth()
            height = presenter.getFrameHeight()
        }
        preview.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
                surface = texture
                startPreview()
            }

            override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
                surface = null
                return true
            }

            override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
            }

            override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {
            }
        }
        recordIcon.setOnClickListener { record() }
        albumIcon.setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), REQUEST_ALBUM)
        }
    }

    override fun onResume() {
        super.onResume()
        SCVideoRecorder.recorder.setRecordListener(object : SCVideoRecorder.RecordListener {
            override fun onStart() {
                recordIcon.isEnabled = false
                handler.postDelayed(stopTask, shootTime * 1000L)
            }

            override fun onStop(file: File) {
                val config = SCCameraConfig.config
                CaptureBasePresenter.finishWithResult(presenter, file.absolutePath, config.previewHeight, config.previewWidth)
            }

            override fun onFail() {
                recordIcon.isEnabled = true
                startPreview()
            }
        })
        startPreview()
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(stopTask)
        SCVideoRecorder.recorder.release()
        SCCameraManager.manager.releaseCamera()
        recordIcon.isEnabled = true
    }

    private fun startPreview() {
        val texture = surface ?: return
        SCCameraManager.manager.startPreview(texture, preview.width, preview.height)
        preview.calculateSurfaceHolderTransform(SCCameraConfig.config.getPreviewTransform())
    }

    private fun record() {
        val texture = surface ?: return
        val camera = SCCameraManager.manager.getCamera() ?: return
        SCCameraManager.manager.stopPreview()
        SCVideoRecorder.recorder.startRecording(camera, Surface(texture), 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode != REQUEST_ALBUM || resultCode != RESULT_OK || uri == null) {
            return
        }
        // The picked video is copied into the app's files, so the upload reads a plain file.
        val copy = File(cacheDir, "album_${System.currentTimeMillis()}.mp4")
        val input = contentResolver.openInputStream(uri) ?: return
        input.use { source -> copy.outputStream().use { source.copyTo(it) } }
        CaptureBasePresenter.setAlbumFlag(presenter, true)
        CaptureBasePresenter.finishWithResult(presenter, copy.absolutePath, 0, 0)
    }

    override fun setFrameVisible(visible: Boolean) {
        frame.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setTip(tip: Spanned) {
        tipText.text = tip
    }

    override fun setAlbumVisible(visible: Boolean) {
        albumIcon.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun resetView() {
        tipText.text = ""
        recordIcon.isEnabled = true
    }

    companion object {
        const val EXTRA_PARAMS = "params"
        const val EXTRA_SHOOT_TIME = "shootTime"
        private const val REQUEST_ALBUM = 1002
    }
}
