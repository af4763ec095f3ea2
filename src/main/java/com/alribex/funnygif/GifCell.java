/*
 * Holds one feed item and its on-screen card. The constructor copies fields from a ModuleInfo and
 * derives .jpg and .gif URLs unless sourceType is 303; initLayout then sizes a RelativeLayout and
 * starts CellRenderer on a worker thread. CellHandler drives the rest on the creating thread:
 * message 33 installs the card and calls requestOnce, which loads the image through AsyncLoader
 * into ContentCallback, and refreshPraises starts CacheChecker. background, currentBitmap and
 * gifData are shared by these helpers and the worker threads. saveFile writes gifData under
 * funnygif/save and downloads it first when it is absent.
 */
package com.alribex.funnygif;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifCell {

    private Boolean started = false;
    //请求url信息
    protected ModuleInfo moduleInfo = null;
    protected int itemId = 0;
    protected String url = null;
    protected String name = null;
    protected String comment = null;
    protected int commentCount = 0;

    protected int width = 0;
    protected int height = 0;
    protected int praiseCount = 0;
    protected String label = null;
    protected RelativeLayout root = null;

    protected Context context = null;
    public int screenWidth = 0;
    public int screenHeight = 0;
    // 自动加.jpg .gif后缀名，或者保持原样，不做处理
    protected String gifUrl = null;
    protected String jpgUrl = null;
    protected String thumbUrl = null;

    //图片显示控件
    protected ImageView imageView = null;
    protected TextView textView = null;
    protected final int msgStart = 504;
    protected int padding = 5;
    protected int defaultX = GlobalState.screenWidth;
    protected int defaultY = GlobalState.screenWidth;
    public int posY = 0;
    public int posX = 0;
    protected BitmapCropper cropper = null;
    protected ImageButton shareButton = null;
    protected ImageButton saveButton = null;
    protected ImageButton praiseButton = null;
    protected ImageButton deleteButton = null;
    protected ImageButton extraButton = null;
    protected TextView praiseLabel = null;
    protected Bitmap[] frames = null;
    protected final int msgLoading = 500;
    protected final int msgCached = 501;
    protected final int msgNoCache = 502;
    protected final int msgReady = 503;
    protected RelativeLayout container = null;
    protected TextView titleView = null;
    protected double scale = 0.0;
    protected int buttonSize = 0;
    protected int textSize = 0;
    protected Bitmap currentBitmap = null;
    protected ImageView thumbView = null;
    protected ScrollView scrollView = null;
    /**
     * Set on the first requestOnce so that jpgUrl is loaded only once per cell.
     */
    protected Boolean requested = false;
    /**
     * Set when a save had to wait for the download; ContentCallback checks it when the .gif bytes
     * arrive.
     */
    protected Boolean pendingSave = false;
    protected Toast toast = null;
    protected Handler handler = null;
    protected InputStream stream = null;
    /**
     * Raw bytes of the last .gif or .txt download; saveFile writes these bytes.
     */
    protected byte[] gifData = null;
    protected Handler uiHandler = null;
    protected RelativeLayout contentLayout = null;
    protected com.gif.view.GifView gifView = null;
    protected Resources resources = null;
    protected ProgressRing progressRing = null;
    /**
     * The card bitmap, drawn full size by CellRenderer and then replaced by a copy shrunk by
     * density. It is null before rendering and after release().
     */
    Bitmap background = null;
    /**
     * Divisor for the card bitmap's size and for every coordinate drawn on that bitmap afterwards.
     */
    double density = 1.2;
    Drawable backgroundDrawable = null;
    /**
     * Set to screenWidth / 4.5 in initLayout and then replaced with screenWidth / 9.5 by
     * CellRenderer.
     */
    protected int iconSpacing = 0;
    int iconTop = 0;

    protected Boolean gifMode = false;
    /**
     * Set to null by stopLoading, after which load does nothing.
     */
    public AsyncLoader loader = null;
    /**
     * Set by ContentCallback on the first non-null download, after which stopLoading leaves the
     * loader running.
     */
    protected Boolean loaded = false;

    //有关触摸事件的区域
    float touchX = 0f;  //落点X
    float touchY = 0f;  //落点Y
    int touchedId = 0; //触点Id

    protected UrlTextLoader praiseRequest = null;

    public GifCell(Context c, ModuleInfo i) {
        context = c;
        moduleInfo = i;

        itemId = i.getId();
        url = i.getUrl();
        name = i.getName();
        comment = i.getComment();
        commentCount = i.getComments();
        width = i.getWidth();
        height = i.getHeight();
        praiseCount = i.getPraises();
        posX = i.x;
        posY = i.y;
        loader = new AsyncLoader();

        resources = c.getResources();

        // Source 303 uses url unchanged for both, as a local file path, and leaves shareUrl
        // untouched.
        if (GlobalState.sourceType != 303) {
            jpgUrl = url + ".jpg";
            gifUrl = url + ".gif";
            i.shareUrl = gifUrl;
        } else {
            jpgUrl = url;
            gifUrl = url;
        }
        // The handler must exist before initLayout, because the render thread started there sends
        // message 33 to it.
        handler = new CellHandler(this);
        this.initLayout();
    }

    protected void initLayout() {
        uiHandler = new Handler();
        screenWidth = GlobalState.columnWidth;
        // columnWidth 480 gives buttonSize 50, iconSpacing 106 and textSize 27.
        buttonSize = (int) (screenWidth / 9.5);
        iconSpacing = (int) (screenWidth / 4.5);

        textSize = (int) (buttonSize / 1.8);
        // w and h are the source dimensions from ModuleInfo. width is overwritten next, and height
        // is scaled to the column: source 235 × 275 at width 470 gives scale 2.0 and height 550.
        int w = width;  //第一次计算的时候，不能用this.width
        int h = height;
        width = screenWidth - padding * 2;
        scale = width * 1.0 / w * 1.0;
        height = (int) (h * scale);
        // Image, title row, bottom bar and three paddings: 550 + 50 + 27 + 15 = 642.
        screenHeight = height + buttonSize + textSize + padding * 3;
        root = new RelativeLayout(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(screenWidth, screenHeight);
        root.setLayoutParams(layoutParams);
        root.setX(posX);
        root.setY(posY);
        // The id is the item id, which CellTouchListener records on press.
        root.setId(itemId);
        root.setOnTouchListener(new CellTouchListener(this));

        // Rendering starts last because CellRenderer reads all the sizes computed above.
        this.startRender();
    }

    /**
     * Each call starts a new download thread, and ContentCallback picks how to show the bytes from
     * u.
     */
    public void load(String u) {
        if (loader != null) {
            ByteArrayCallback callback = new ContentCallback(this, u);
            loader.loadAsync(u, uiHandler, callback);
        }
    }

    public void release() {
        root.removeAllViews();
        // background is nulled after recycling; the null checks in CellHandler and ContentCallback
        // depend on this to stop drawing.
        if (background != null) {
            background.recycle();
            background = null;
        }
        if (currentBitmap != null) {
            currentBitmap.recycle();
        }
        if (gifData != null) {
            gifData = null;
        }
    }

    public void requestOnce() {
        if (!requested) {
            requested = true;
            this.load(jpgUrl);
        }
    }

    protected void startRender() {
        Thread thread = new Thread(new CellRenderer(this));
        thread.start();
    }

    /**
     * CacheChecker answers later with message 11 or 22. The count is repainted only when it
     * changed: praises 12 against praiseCount 10 sets praiseCount to 12 and sends message 44.
     */
    protected void refreshPraises() {
        Thread thread = new Thread(new CacheChecker(this));
        thread.start();
        if (moduleInfo.praises != praiseCount) {
            praiseCount = moduleInfo.praises;
            handler.sendEmptyMessage(44);   // 在Handler更新UI
        }
    }

    public void stopLoading() {
        // A loader whose download already delivered bytes is left alone. Otherwise it is stopped
        // and dropped, so later load calls do nothing.
        if (loader != null && loaded != true) {
            loader.stopLoading();
            System.out.println("Module  StopLoading");
            loader = null;
        }
    }

    public RelativeLayout getLayout() {
        return root;
    }

    public ScrollView getScrollView() {
        return scrollView;
    }

    protected void saveInfo() {
        // The preferences file is named after the item, so items with the same name share one
        // entry set.
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("id", moduleInfo.id);
        editor.putLong("width", moduleInfo.width);
        editor.putLong("height", moduleInfo.height);
        editor.putString("name", moduleInfo.name);
        editor.putString("shareUrl", moduleInfo.shareUrl);
        editor.commit();
        System.out.println("Info保存成功");
    }

    protected void saveFile() {

        // Toast提示文件保存地址
        if (toast == null) {
            toast = Toast.makeText(context, "将保存到：funnygif/save/", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        // Without data, the .gif is downloaded first and ContentCallback calls saveFile again once
        // the bytes arrive.
        if (gifData == null) {
            load(gifUrl);                    //先下载，再保存
            pendingSave = true;              //设置保存标志
        } else {
            File file = new File("/mnt/sdcard/funnygif/save/");//创建目录
            if (!file.exists()) {
                file.mkdirs();
            }

            File f = new File("/mnt/sdcard/funnygif/save/" + name + ".gif");
            // The item name is part of the path, so a name that resolves outside the save folder,
            // such as one containing "../", writes nothing.
            if (!isInsideFolder(file, f)) {
                return;
            }
            // A failed createNewFile is only printed; the FileOutputStream below then creates the
            // file or throws.
            if (!f.exists()) {
                try {
                    f.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                FileOutputStream fout = new FileOutputStream(f);
                // finally closes the stream even if the write throws. Any IOException shows the
                // failure toast and skips saveInfo.
                try {
                    if (gifData != null) fout.write(gifData);   //写入文件
                } finally {
                    fout.close();
                }
                saveInfo();   //保存Info
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Compares canonical paths, which resolve "." and ".." segments. The trailing separator stops
     * a sibling such as saveX from matching save by prefix, and an IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File target) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


}
