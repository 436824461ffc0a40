/*
 * Lists and loads the fonts available to the app. A lazily created singleton scans the assets
 * folder recursively for .ttf and .otf files into a JSON map from font name to asset path.
 * getFontNames merges those names with the field names of R.font classes found for the app package
 * and its parent packages. loadTypeface reads a font through that map from assets and falls back
 * to a res/font lookup by name; asset fonts are found there only after getFontNames or
 * ensureInitialized has filled the map.
 */
package abbi.io.abbisdk;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class FontCache {
    /**
     * Double-checked locking: volatile makes a fully built instance visible to threads that skip
     * the synchronized block.
     */
    public static volatile FontCache instance;
    public static final Object lock = new Object();

    /**
     * Maps each font name to {name, path, type: "resource"}. It is null until initFontsCache runs,
     * and an empty object when the scan found nothing or the app was null, which makes the next
     * init scan again.
     */
    public JSONObject mFontsMap = null;

    public static FontCache getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new FontCache();
                }
            }
        }

        return instance;
    }

    /**
     * Synchronized, so callers of this method never build the map concurrently. R.font names are
     * added only when the map exists.
     */
    public synchronized JSONArray getFontNames(Application app) {
        JSONArray fontsName = new JSONArray();
        try {
            if (mFontsMap == null) {
                Logger.debug("mFontsMap not in cache");
                ensureInitialized();
            }
            if (mFontsMap != null) {
                // Merge the list with what we found in the assets folder.
                Iterator keys = mFontsMap.keys();
                while (keys.hasNext()) {
                    // loop to get the dynamic key
                    String currentKey = (String) keys.next();
                    fontsName.put(currentKey);
                }

                // Also add the fonts declared in R.font of the package and its parent packages.
                try {
                    String pkgName = app.getPackageName();
                    // Walks the package and its parents, dropping the last segment each time, but
                    // never tries the single-segment root. For "com.example.app" it tries
                    // com.example.app.R$font and then com.example.R$font.
                    String[] pkg =  pkgName.split("\\.");
                    for (int c = pkg.length - 1; c > 0; c--) {
                        String path = pkgName;
                        // A package without an R$font class is skipped silently.
                        try {
                            Class<?> fontsRes = Class.forName(path + ".R$font");
                            final Field[] fields = fontsRes.getDeclaredFields();
                            for (Field field : fields) {
                                boolean found = false;
                                // A linear duplicate check, so a name already taken from assets or
                                // from an earlier package is not added twice.
                                for (int i = 0; i < fontsName.length(); i++) {
                                    if (fontsName.getString(i).equals(field.getName())) {
                                        found = true;
                                    }
                                }
                                if (found == false) {
                                    fontsName.put(field.getName());
                                }
                            }
                        } catch (Throwable t) {
                        }
                        pkgName = pkgName.substring(0, pkgName.lastIndexOf('.'));
                    }
                } catch (Throwable t) {
                    Logger.error("getting fonts from resources: " + t.getMessage());
                }
            }

        } catch (Exception ex) {
            Logger.debug("===ERR Failed getFontsNames :" + ex.toString());
        }

        return fontsName;
    }

    public final void initFontsCache() {
        // Only a non-empty map counts as already built.
        if (mFontsMap != null && mFontsMap.length() > 0) {
            Logger.debug("initFontsCache already done");
            return;
        }
        try {
            Logger.debug("initFontsCache");

            Set<String> allowedFontTypes = new HashSet<String>();
            allowedFontTypes.add("otf");
            allowedFontTypes.add("ttf");

            mFontsMap = new JSONObject();
            Set<String> alreadyScaned = new HashSet<>();
            Application app = ABBI.getApp();
            if (app != null) {
                scanAssetFonts(app.getApplicationContext(), mFontsMap, "", allowedFontTypes, alreadyScaned, 0);
            }

            Logger.debug(mFontsMap.toString());
        } catch (Exception ex) {
            Logger.debug("===== ERR initFontsCache  , err " + ex.toString());
        }
    }

    // recursively scan all the assets folder for ttf, otf fonts
    public final boolean scanAssetFonts(Context ctx, JSONObject result, String path, Set<String> allowedFontTypes, Set<String> alreadyScaned, int lvl) {
        try {
            // validate stack overflow
            if (alreadyScaned.contains(path) || (lvl > 0 && "".equals(path))) {
                Logger.log("stackoverflow validation failed " + path, 3);
                return false;
            }

            // iterate all files in specific dir
            alreadyScaned.add(path);
            String newPath = "";
            // AssetManager.list returns an empty array for a plain file, so a file returns true
            // here and only directories are walked further.
            String[] files = ctx.getAssets().list(path);
            if (files == null || files.length <= 0) {
                return true;
            }

            if ("".equals(path)) {
                newPath = "";
            } else {
                newPath = path + "/";
            }

            for (String f : files) {
                final String childPath = newPath + f;
                if ("".equals(childPath)) {
                    return false;
                }
                // Every entry is recursed into first. A false from any child stops the whole scan,
                // so entries after it, at any depth, are never added.
                if (!scanAssetFonts(ctx, result, childPath, allowedFontTypes, alreadyScaned, lvl + 1)) {
                    return false;
                }

                // append file to map
                String[] fSplit = f.split("\\.");
                if (fSplit.length > 1) {
                    final String fileType = fSplit[1];
                    if (allowedFontTypes.contains(fileType)) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("name", fSplit[0]);
                        jsonObject.put("path", childPath);
                        jsonObject.put("type", "resource");
                        result.put(jsonObject.optString("name"), jsonObject);
                    } else {
                        Logger.log("not ttf file", 3);
                    }
                }
            }

            return true;
        } catch (Exception ex) {
        }
        // Any exception, such as a failed list call, ends here with false.
        return false;
    }

    /**
     * Does not build the cache. It tries the asset path as a file, then as an asset, then res/font
     * by name on API level 26 and above. Returns null if none load.
     */
    public Typeface loadTypeface(Context context, String name) {

        Typeface typeface = null;
        try {
            if (mFontsMap != null &&  mFontsMap.opt(name) != null) {//if contains in assets
                JSONObject jsonObject = (JSONObject) mFontsMap.opt(name);
                String path = jsonObject.optString("path");
                try {
                    // The stored path is relative to assets. Any failure of the file load is
                    // ignored, and the same path is then tried as an asset.
                    typeface = Typeface.createFromFile(path);
                } catch (Exception ignore) {
                }
                if (typeface == null) {
                    typeface = Typeface.createFromAsset(context.getAssets(), path);
                }
            } else {
                Logger.debug("mFontsMap not in cache ");
            }
        } catch (Exception e) {
            Logger.debug("Err getFontTypeFace :" + e.toString());
        }

        try {
            if (typeface == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// check if font in res folder
                // getIdentifier returns 0 for an unknown name, and getFont(0) then throws. That
                // exception is swallowed, so null is returned.
                int id = context.getResources().getIdentifier(name, "font", context.getPackageName());
                typeface = context.getResources().getFont(id);
            }
        } catch (Exception ignored) {
        }

        return typeface;
    }

    /**
     * Builds the asset map when it is null or empty; call this before loadTypeface so asset fonts
     * can be found.
     */
    public void ensureInitialized() {
        initFontsCache();
    }
}
