/*
 * Shows one wallpaper full screen from the "url" intent extra and lets the user either save it
 * with DownloadManager or apply it as the home-screen wallpaper. onCreate prepares the
 * interstitial ad before initialize, because setupListeners attaches its listener to that ad.
 * initialize then loads the banner, the image and the button handlers. The Glide callback stores
 * the bitmap and sets bitmapLoaded, which enables the set button. A download or wallpaper set
 * marks actionTaken, so a later back press shows the interstitial once it has loaded, and closing
 * the ad re-enters onBackPressed.
 */
package paper.wall.com.wallpapermega

import android.Manifest
import android.app.DownloadManager
import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.Button
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.material.snackbar.Snackbar

import easy.production.megawallpaper.R

import java.io.File
import java.io.IOException

class FullScreenActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before initialize runs, since setupListeners and isInterstitialReady
     * both read it.
     */
    private lateinit var interstitialAd: InterstitialAd

    /**
     * Becomes true after a download is enqueued or a wallpaper is applied, and stays true for the
     * life of the activity.
     */
    private var actionTaken = false

    /**
     * Set in loadImage, where it is an empty string if the intent has no "url" extra; getFileName
     * and downloadImage reuse it.
     */
    private lateinit var url: String

    /**
     * Set by Glide's ready callback, and the set button ignores taps until it is true.
     */
    private var bitmapLoaded = false

    /**
     * The full-size decoded image, which applyWallpaper scales to the screen.
     */
    private lateinit var downloadedBitmap: Bitmap

    private fun getFileName(): String {
        val uri = Uri.parse(url)
        return uri.lastPathSegment!!.substring(uri.lastPathSegment!!.indexOf('/') + 1, uri.lastPathSegment!!.length)
    }

    /**
     * Order matters: the image load fills url and the bitmap that the listeners installed
     * afterwards depend on.
     */
    private fun initialize() {
        loadAdRequest()
        loadImage()
        setupListeners()
    }


    private fun loadAdRequest() {
        findViewById<AdView>(ViewIds.adView).loadAd(AdRequest.Builder().build())
    }

    /**
     * Both are needed: an ad must be loaded and the user must have downloaded or applied the
     * image, otherwise back behaves normally.
     */
    private fun isInterstitialReady(): Boolean {
        return interstitialAd.isLoaded && actionTaken
    }

    /**
     * On API 23 and above a missing permission triggers a request with code 1 and returns false.
     * The click then does nothing, and onRequestPermissionsResult finishes the download. Below API
     * 23 the permission is granted at install, so this returns true.
     */
    private fun checkStoragePermission(): Boolean {
        var granted = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
            granted = false
        }
        return granted
    }

    private fun loadImage() {
        val extras = intent.extras
        if (extras != null) {
            url = extras.getString("url") ?: ""
            if (url.isNotEmpty()) {
                // Instantiate circular progress drawable.
                val progressDrawable = CircularProgressDrawable(this)
                // These values are only for the placeholder spinner shown until the bitmap
                // arrives.
                progressDrawable.strokeWidth = 10f
                progressDrawable.centerRadius = 55f
                progressDrawable.setColorSchemeColors(ContextCompat.getColor(this, R.color.red_progress))
                progressDrawable.start()
                Glide.with(applicationContext)
                        .asBitmap()
                        .load(url)
                        .placeholder(progressDrawable)
                        .listener(object : RequestListener<Bitmap> {
                            // Returning false still lets Glide deliver the bitmap to the view
                            // passed to into(), so the image view is set here and again by Glide.
                            override fun onResourceReady(bitmap: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                if (bitmap != null) {
                                    downloadedBitmap = bitmap
                                    findViewById<AppCompatImageView>(ViewIds.fullPhoto).setImageBitmap(downloadedBitmap)
                                }
                                bitmapLoaded = true
                                return false
                            }

                            // Returning false leaves failure handling to Glide, and bitmapLoaded
                            // stays false, so the set button keeps doing nothing.
                            override fun onLoadFailed(exception: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                                return false
                            }
                        })
                        .into(findViewById<AppCompatImageView>(ViewIds.fullPhoto))
            }
        }
    }

    private fun setupListeners() {
        // The download and actionTaken happen here only when permission is already held. Otherwise
        // the permission callback does both.
        findViewById<Button>(ViewIds.btnDownload).setOnClickListener {
            if (checkStoragePermission()) {
                downloadImage()
                actionTaken = true
            }
        }
        findViewById<Button>(ViewIds.btnSet).setOnClickListener {
            if (bitmapLoaded) {
                applyWallpaper()
                actionTaken = true
            }
        }
        // Only onAdClosed acts: it resumes the back navigation that the ad interrupted.
        interstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                onBackPressed()
            }

            override fun onAdLeftApplication() {
            }

            override fun onAdOpened() {
            }

            override fun onAdLoaded() {
            }

            override fun onAdFailedToLoad(errorCode: Int) {
            }
        }
    }

    // Method to set img as wallpaper
    private fun applyWallpaper() {
        val wallpaperManager = getSystemService(Context.WALLPAPER_SERVICE) as WallpaperManager
        try {
            // The image is stretched to the exact screen pixel size without keeping its aspect
            // ratio, for example 1920x1080 becomes 1080x2340 on a 1080x2340 screen.
            val metrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(metrics)
            val height = metrics.heightPixels
            val width = metrics.widthPixels
            val bitmap = Bitmap.createScaledBitmap(downloadedBitmap, width, height, true)
            wallpaperManager.setWallpaperOffsetSteps(1f, 1f);
            wallpaperManager.suggestDesiredDimensions(width, height)
            // From API 24 the flagged overload is used with a null crop hint and FLAG_SYSTEM,
            // which sets only the home-screen wallpaper.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM)
            } else {
                wallpaperManager.setBitmap(bitmap)
            }
            Snackbar.make(findViewById<RelativeLayout>(ViewIds.relativeLayout), getString(R.string.wallpapers_is_set), Snackbar.LENGTH_LONG).show()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun downloadImage() {
        // Creates the Wallpapers folder under the external storage root before DownloadManager
        // saves into it.
        val direct = File(Environment.getExternalStorageDirectory().toString() + "/Wallpapers")
        if (!direct.exists()) {
            direct.mkdirs()
        }
        val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val uri = Uri.parse(url)
        val request = DownloadManager.Request(uri)
        // Wi-Fi or mobile data are allowed, but the download is not allowed while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false)
                .setVisibleInDownloadsUi(true)
                .setTitle("Wallpaper")
                .setDescription("Wallpaper is downloading...")
                .setDestinationInExternalPublicDir("/Wallpapers", getFileName())
        // enqueue returns at once while the system service downloads, so the snackbar only
        // confirms queuing.
        downloadManager.enqueue(request)
        Snackbar.make(findViewById<RelativeLayout>(ViewIds.relativeLayout), getString(R.string.downloading_wallpapers), Snackbar.LENGTH_SHORT).show()
    }

    /**
     * While the interstitial is ready, back shows the ad instead of leaving, and its close
     * callback calls back here.
     */
    override fun onBackPressed() {
        if (isInterstitialReady()) {
            interstitialAd.show()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_full)

        // On API 28 and above the status bar is translucent and content may draw into the
        // short-edge display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        // The SDK is initialized before either ad request is built.
        MobileAds.initialize(applicationContext, getString(R.string.admobAppIdentifier))
        interstitialAd = InterstitialAd(this)
        interstitialAd.adUnitId = getString(R.string.admobAppIdentifierInterstitial)
        interstitialAd.loadAd(AdRequest.Builder().build())
        initialize()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result means the request was cancelled
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            downloadImage()
            actionTaken = true
        } else {
            Snackbar.make(findViewById<RelativeLayout>(ViewIds.relativeLayout), R.string.permission_track_not_granted, Snackbar.LENGTH_SHORT).show()
        }
    }

    companion object {
        /**
         * Stores the wallpaper's url under the "url" key that loadImage reads.
         */
        fun createIntent(context: Context, wallpaper: Wallpaper): Intent {
            val intent = Intent(context, FullScreenActivity::class.java)
            intent.putExtra("url", wallpaper.url)
            return intent
        }
    }
}
