/*
 * Translates beauty commands, given as comma-separated strings or as type/item/level integers,
 * into calls on a LiveRoom: smoothing style and levels, face reshaping, bitmap colour filters,
 * downloadable motion effects and a green-screen clip. setBeautyParam(String) parses and remembers
 * the raw text, then hands off to setBeautyParam(int,int,int), which switches on the type and
 * delegates to one private setter per category. The style and the smoothing, whitening and ruddy
 * levels are kept in fields, so every setBeautyFilter call resends all four together. Motion
 * effects come from two in-memory lists built at construction. An effect with no local path is
 * downloaded first and its path cached in the default SharedPreferences under the effect id, while
 * a progress dialog shows on the main thread.
 */
package com.belnorex.live_base.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.TypedValue;

import com.belnorex.dialog.CustomProgressDialog;
import com.belnorex.live_base.LiveRoom;
import com.belnorex.utils.StringUtils;
import com.belnorex.utils.SystemUtils;
import com.belnorex.utils.ToastUtil;
import com.belnorex.youyulive.R;

import java.util.ArrayList;
import java.util.List;

public class BeautyUitls {

    /**
     * Cached levels for smoothing, whitening and ruddiness, all starting at 0; each
     * setBeautyFilter call sends all three, so changing one keeps the last values of the others.
     */
    private int mBeautyLevel = 0;
    private int mWhiteningLevel = 0;
    private int mRuddyLevel = 0;
    /**
     * Style passed as the first setBeautyFilter argument; it starts at 0, the same value as
     * BeautyStyleType.BEAUTY_ITEM_SMOOTH, and changes only through a BEAUTY_BEAUTY_STYLE command.
     */
    private int mCurBeautyStyle = BeautyTypeItem.BEAUTY_ITEM_BUAUTY;
    /**
     * Lists indexed directly by the item number of BEAUTY_DYNAMIC_EFFECT and BEAUTY_KOUBEI
     * commands; both are filled once by initMotionData, with the no-effect entry at index 0.
     */
    private List<MotionData> motionDataList = new ArrayList<>();
    private List<MotionData> motionDataKoubeiList = new ArrayList<>();
    private LiveRoom mLiveRoom;
    private Context mContext;
    /**
     * Entry most recently picked by setDynamicEffect.
     */
    private MotionData mMotionData;
    private SharedPreferences mPrefs;
    /**
     * Last non-empty command string accepted by setBeautyParam(String); category setters store it
     * into BeautyInfo, and the no-argument setBeautyParam replays it.
     */
    private String mJsonBeautyData = "";

    private static BeautyUitls mBeautyUitls;

    public BeautyUitls(Context context, LiveRoom liveroom) {
        mContext = context;
        mLiveRoom = liveroom;
        // The preferences must exist before initMotionData runs, because it reads each effect's
        // previously downloaded path from them.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        mCurrentBeautyInfo = new BeautyInfo();
        initMotionData();
    }

    public void setBeautyParam(){
        // Replays the last accepted command string; until one has been accepted it is empty and
        // nothing happens.
        setBeautyParam(mJsonBeautyData);
    }

    public void setBeautyParam(String data){
        if (StringUtils.isEmpty(data)) {
            return;
        }

        // Expected format is type,item[,level]; for "2,5,7" this ends in setBeautyParam(2, 5, 7),
        // meaning filter, FILTER_PINK, level 7.
        String[] split = data.split(",");
        if (split == null) {
            return;
        }

        // Saved before the fields are parsed, so the category setters record the whole raw string
        // rather than the parsed numbers.
        mJsonBeautyData = data;

        // Empty fields become 0, so "1,,3" is read as type 1, item 0, level 3; String.split drops
        // trailing empty fields, so "1,2," yields only two fields.
        for (int i = 0; i < split.length; i++) {
            if (StringUtils.isEmpty(split[i])){
                split[i] = "0";
            }
        }

        // Level defaults to 0 when only two fields are given; a field that is not a decimal
        // integer makes Integer.valueOf throw NumberFormatException.
        int level = 0;
        if (split.length == 3){
            level = Integer.valueOf(split[2]);
        }

        setBeautyParam(Integer.valueOf(split[0]), Integer.valueOf(split[1]), level);
    }

    /**
     * 美颜后台数据
     * type 参照 BeautyType
     * item 参照 BeautyTypeItem 或者 FilterTypeItem 或者 DynamicEffectItem 或者 KouBeiItem
     * level 参照 美颜系数
     */
    public void setBeautyParam(int type, int item, int level) {
        if (mLiveRoom == null) {
            return;
        }

        // Filter, dynamic-effect, koubei and green-screen branches first store the raw command
        // string in mCurrentBeautyInfo under their category; an unknown type does nothing.
        switch (type) {
            case BeautyType.BEAUTY_BEAUTY_STYLE:
                switch (item) {
                    case BeautyStyleType.BEAUTY_ITEM_SMOOTH:
                        mCurBeautyStyle = BeautyStyleType.BEAUTY_ITEM_SMOOTH;
                        break;
                    case BeautyStyleType.BEAUTY_ITEM_NATURE:
                        mCurBeautyStyle = BeautyStyleType.BEAUTY_ITEM_NATURE;
                        break;
                    case BeautyStyleType.BEAUTY_ITEM_HAZY:
                        mCurBeautyStyle = BeautyStyleType.BEAUTY_ITEM_HAZY;
                        break;
                }
                // An unknown style item keeps the previous style but still resends the filter;
                // level is not used for style commands.
                mLiveRoom.setBeautyFilter(mCurBeautyStyle, mBeautyLevel, mWhiteningLevel, mRuddyLevel);
                break;

            case BeautyType.BEAUTY_BEAUTY:
                setBeautyItemType(mCurBeautyStyle, item, level);
                break;

            case BeautyType.BEAUTY_FILTER:
                mCurrentBeautyInfo.setFilter(mJsonBeautyData);
                setFilterStyle(item, level);
                break;

            case BeautyType.BEAUTY_DYNAMIC_EFFECT:
                mCurrentBeautyInfo.setDynamic_effect(mJsonBeautyData);
                // List 0 is motionDataList and list 1 motionDataKoubeiList; item is the index into
                // that list.
                setDynamicEffect(0, item);
                break;

            case BeautyType.BEAUTY_KOUBEI:
                mCurrentBeautyInfo.setKoubei(mJsonBeautyData);
                setDynamicEffect(1, item);
                break;

            case BeautyType.BEAUTY_GREEN_SCREEN:
                mCurrentBeautyInfo.setGreen_screen(mJsonBeautyData);
                setGreenScreen(item);
                break;
        }
    }

    /**
     * 设置美颜系数
     */
    private void setBeautyItemType(int mCurBeautyStyle, int itemNo, int level) {
        // The mCurBeautyStyle parameter hides the field of the same name, and the caller passes
        // the field's value; only the smoothing item writes the command string into
        // mCurrentBeautyInfo.
        if (mLiveRoom == null || mContext == null) {
            return;
        }

        // Items 0 to 2 update their cached level and resend all three levels with the style;
        // reshaping items pass level straight to their LiveRoom setter and keep no state here; an
        // unknown item does nothing.
        switch (itemNo) {
            case BeautyTypeItem.BEAUTY_ITEM_BUAUTY:
                mCurrentBeautyInfo.setBeauty(mJsonBeautyData);
                mBeautyLevel = level;
                mLiveRoom.setBeautyFilter(mCurBeautyStyle, mBeautyLevel, mWhiteningLevel, mRuddyLevel);
                break;

            case BeautyTypeItem.BEAUTY_ITEM_WHITE:
                mWhiteningLevel = level;
                mLiveRoom.setBeautyFilter(mCurBeautyStyle, mBeautyLevel, mWhiteningLevel, mRuddyLevel);
                break;

            case BeautyTypeItem.BEAUTY_ITEM_RUDDY:
                mRuddyLevel = level;
                mLiveRoom.setBeautyFilter(mCurBeautyStyle, mBeautyLevel, mWhiteningLevel, mRuddyLevel);
                break;

            case BeautyTypeItem.BEAUTY_ITEM_V_FACE:
                mLiveRoom.setFaceVLevel(level);
                break;

            case BeautyTypeItem.BEAUTY_ITEM_EYE:
                mLiveRoom.setEyeScaleLevel(level);
                break;

            case BeautyTypeItem.BEAUTY_ITEM_FACE:
                mLiveRoom.setFaceSlimLevel(level);
                break;

            case BeautyTypeItem.BEAUTY_ITEM_NOSE:
                mLiveRoom.setNoseSlimLevel(level);
                break;

            case BeautyTypeItem.BEAUTY_ITEM_CHIN:
                mLiveRoom.setChinLevel(level);
                break;

            case BeautyTypeItem.BEAUTY_ITEM_SHORT_FACE:
                mLiveRoom.setFaceShortLevel(level);
                break;
        }
    }

    /**
     * 滤镜风格
     */
    private void setFilterStyle(final int filterType, final int level) {
        if (mContext == null) {
            return;
        }

        // FILTER_CLEAR and any unknown filter number leave bmp null, which is passed to setFilter
        // as it is; every other value decodes a fresh bitmap from resources on each call.
        Bitmap bmp = null;

        switch (filterType) {
            case FilterTypeItem.FILTER_CLEAR:
                bmp = null;
                break;

            case FilterTypeItem.FILTER_WHITE:
                bmp = decodeResource(R.drawable.filter_white);
                break;

            case FilterTypeItem.FILTER_ROMANCE:
                bmp = decodeResource(R.drawable.filter_langman);
                break;

            case FilterTypeItem.FILTER_DEW:
                bmp = decodeResource(R.drawable.filter_qingxin);
                break;

            case FilterTypeItem.FILTER_AESTHETICISM:
                bmp = decodeResource(R.drawable.filter_weimei);
                break;

            case FilterTypeItem.FILTER_PINK:
                bmp = decodeResource(R.drawable.filter_fennen);
                break;

            case FilterTypeItem.FILTER_RETRO:
                bmp = decodeResource(R.drawable.filter_huaijiu);
                break;

            case FilterTypeItem.FILTER_BLUES:
                bmp = decodeResource(R.drawable.filter_landiao);
                break;

            case FilterTypeItem.FILTER_LIMPID:
                bmp = decodeResource(R.drawable.filter_qingliang);
                break;

            case FilterTypeItem.FILTER_JAPAN:
                bmp = decodeResource(R.drawable.filter_rixi);
                break;

            case FilterTypeItem.FILTER_BIAOZHUN:
                bmp = decodeResource(R.drawable.filter_biaozhun);
                break;

            case FilterTypeItem.FILTER_YINGHONG:
                bmp = decodeResource(R.drawable.filter_yinghong);
                break;

            case FilterTypeItem.FILTER_YUNSHANG:
                bmp = decodeResource(R.drawable.filter_yunshang);
                break;

            case FilterTypeItem.FILTER_CHUNZHEN:
                bmp = decodeResource(R.drawable.filter_chunzhen);
                break;

            case FilterTypeItem.FILTER_BAILAN:
                bmp = decodeResource(R.drawable.filter_bailan);
                break;

            case FilterTypeItem.FILTER_YUANQI:
                bmp = decodeResource(R.drawable.filter_yuanqi);
                break;

            case FilterTypeItem.FILTER_CHAOTUO:
                bmp = decodeResource(R.drawable.filter_chaotuo);
                break;

            case FilterTypeItem.FILTER_XIANGFEN:
                bmp = decodeResource(R.drawable.filter_xiangfen);
                break;

            default:
                break;
        }
        mLiveRoom.setFilter(bmp);
        // Level is scaled by a tenth, so level 7 gives a ratio of 0.7 and level 0 gives 0.
        mLiveRoom.setSpecialRatio((float) level / 10.0f);
    }

    /**
     * 动效
     * listType 0 为动效列表, 1 为抠背列表
     */
    private void setDynamicEffect(int listType, final int index) {
        // Picks the entry by index from the chosen list; an index outside the list makes get throw
        // IndexOutOfBoundsException.
        switch (listType) {
            case 0:
                mMotionData = motionDataList.get(index);
                break;

            case 1:
                mMotionData = motionDataKoubeiList.get(index);
                break;
        }

        if (mMotionData == null || mContext == null) {
            return;
        }

        // The no-effect entry, matched by its name and placed at index 0 of both lists, clears the
        // current motion template instead of loading one.
        if (mMotionData.motionName.equals("无动效")) {
            mLiveRoom.setMotionTmpl(null);
            return;
        }

        // An empty path means the effect has not been downloaded in this or an earlier session;
        // otherwise the known path is applied at once in the else branch.
        if (StringUtils.isEmpty(mMotionData.motionPath)) {
            VideoMaterialDownloadProgress progress = new VideoMaterialDownloadProgress(mMotionData.motionName, mMotionData.motionUrl, mContext);

            // Copied into final locals so the anonymous listener can capture them; the user may
            // select another effect before this download ends.
            final int finalListType = listType;
            final MotionData motionData = mMotionData;
            progress.start(new VideoMaterialDownloadProgress.Downloadlistener() {
                @Override
                public void onDownloadSuccess(final String filePath) {
                    // motionData is the same object as the list entry at index, so this line and
                    // the list update below set the same path; persisting it under motionId lets
                    // initMotionData restore it later.
                    motionData.motionPath = filePath;
                    mPrefs.edit().putString(motionData.motionId, filePath).apply();
                    // Dialog and toast work is moved onto the main thread through
                    // SystemUtils.switchMainThread, as Android requires for UI calls.
                    SystemUtils.switchMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mCustomProgressDialog != null) {
                                mCustomProgressDialog.dismiss();
                                mCustomProgressDialog = null;
                            }

                            // finalListType only chooses which list's entry receives the path;
                            // both branches then apply the downloaded template the same way.
                            switch (finalListType) {
                                case 0:
                                    motionDataList.get(index).motionPath = filePath;
                                    mLiveRoom.setMotionTmpl(filePath);
                                    break;

                                case 1:
                                    motionDataKoubeiList.get(index).motionPath = filePath;
                                    mLiveRoom.setMotionTmpl(filePath);
                                    break;
                            }
                        }
                    });
                }

                @Override
                public void onDownloadProgress(final int progress) {
                    SystemUtils.switchMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is created lazily on the first progress report and shared
                            // through mCustomProgressDialog, so later reports only update its
                            // text, e.g. "42%"; the user cannot cancel it, and the success or
                            // failure callback closes it.
                            if (mCustomProgressDialog == null) {
                                mCustomProgressDialog = new CustomProgressDialog();
                                mCustomProgressDialog.createLoadingDialog(mContext, "");
                                mCustomProgressDialog.setCancelable(false);
                                mCustomProgressDialog.setCanceledOnTouchOutside(false);
                                mCustomProgressDialog.show();
                            }

                            mCustomProgressDialog.setMsg(progress + "%");
                        }
                    });
                }

                @Override
                public void onDownloadFail(final String errorMsg) {
                    SystemUtils.switchMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Failure closes the dialog and shows the error text; the entry's path
                            // stays empty, so selecting the effect again starts a new download.
                            if (mCustomProgressDialog != null) {
                                mCustomProgressDialog.dismiss();
                                mCustomProgressDialog = null;
                            }
                            ToastUtil.showToast(mContext, errorMsg);
                        }
                    });
                }
            });
        } else {
            mLiveRoom.setMotionTmpl(mMotionData.motionPath);
        }
    }

    /**
     * 绿幕
     */
    private void setGreenScreen(int type) {
        // Only type 1 selects a clip; every other value sends an empty file name to
        // setGreenScreenFile.
        String filePath = "";
        if (type == 1) {
            filePath = "green_1.mp4";
        }
        mLiveRoom.setGreenScreenFile(filePath);
    }

    private Bitmap decodeResource(int id) {
        // getValue with resolveRefs true reports the density of the folder the drawable came from;
        // for a density-specific folder this makes the source and target densities equal, so
        // decodeResource does not rescale the bitmap to the screen.
        TypedValue value = new TypedValue();
        Resources resources = mContext.getResources();
        resources.getValue(id, value, true);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = value.density;

        return BitmapFactory.decodeResource(resources, id, opts);
    }

    /**
     * Values that BEAUTY_BEAUTY_STYLE commands pass as item.
     */
    public interface BeautyStyleType {
        //光滑
        int BEAUTY_ITEM_SMOOTH = 0;
        //自然
        int BEAUTY_ITEM_NATURE = 1;
        //模糊
        int BEAUTY_ITEM_HAZY = 2;
    }

    /**
     * First field of a command string; each value selects one branch of
     * setBeautyParam(int,int,int).
     */
    public interface BeautyType {
        int BEAUTY_BEAUTY_STYLE = 0;//美颜风格
        int BEAUTY_BEAUTY = 1;//美颜
        int BEAUTY_FILTER = 2;//滤镜
        int BEAUTY_DYNAMIC_EFFECT = 3;//动效
        int BEAUTY_KOUBEI = 4;//动效
        int BEAUTY_GREEN_SCREEN = 5;//绿幕
    }

    //美颜
    public interface BeautyTypeItem {
        /**
         * Item values for BEAUTY_BEAUTY commands; 0 to 2 feed the cached levels, the rest go
         * straight to LiveRoom reshaping setters.
         */
        int BEAUTY_ITEM_BUAUTY = 0;//磨皮
        int BEAUTY_ITEM_WHITE = 1;//美白
        int BEAUTY_ITEM_RUDDY = 2;//红润
        int BEAUTY_ITEM_EYE = 3;//大眼
        int BEAUTY_ITEM_FACE = 4;//瘦脸
        int BEAUTY_ITEM_V_FACE = 5;//v脸
        int BEAUTY_ITEM_CHIN = 6;//下巴
        int BEAUTY_ITEM_SHORT_FACE = 7;//短脸
        int BEAUTY_ITEM_NOSE = 8;//瘦鼻
    }

    //滤镜
    public interface FilterTypeItem {
        /**
         * Item values for BEAUTY_FILTER commands; each nonzero value maps to one drawable in
         * setFilterStyle.
         */
        int FILTER_CLEAR = 0;//无
        int FILTER_WHITE = 1;//美白
        int FILTER_ROMANCE = 2;//浪漫
        int FILTER_DEW = 3;//清新
        int FILTER_AESTHETICISM = 4;//唯美
        int FILTER_PINK = 5;//粉嫩
        int FILTER_RETRO = 6;//怀旧
        int FILTER_BLUES = 7;//蓝调
        int FILTER_LIMPID = 8;//清亮
        int FILTER_JAPAN = 9;//日系
        int FILTER_BIAOZHUN = 10;//标准
        int FILTER_YINGHONG = 11;//樱红
        int FILTER_YUNSHANG = 12;//云裳
        int FILTER_CHUNZHEN = 13;//纯真
        int FILTER_BAILAN = 14;//白兰
        int FILTER_YUANQI = 15;//元气
        int FILTER_CHAOTUO = 16;//超脱
        int FILTER_XIANGFEN = 17;//香芬
    }

    //动效
    public interface DynamicEffectItem {
        /**
         * Item values for BEAUTY_DYNAMIC_EFFECT commands, used directly as indexes into
         * motionDataList, which holds twelve entries, 0 to 11.
         */
        int EFFECT_NO = 0;//无
        int EFFECT_BOOM = 1;//Boom
        int EFFECT_YANJINGGOU = 2;//眼镜狗
        int EFFECT_CALL = 3;//疯狂打call
        int EFFECT_QXINGZUO = 4;//Q星座
        int EFFECT_CAISESIDAI = 5;//彩色丝带
        int EFFECT_LIUHAI = 6;//刘海发带
        int EFFECT_ALALEI = 7;//阿拉蕾
        int EFFECT_CAIHONGYUN = 8;//彩虹云
        int EFFECT_ZISEMAO = 9;//紫色猫
        int EFFECT_HUAXIANZI = 10;//花仙子
        int EFFECT_XIAOGONGJU = 11;//小公举
    }

    public interface KouBeiItem {
        /**
         * Item values for BEAUTY_KOUBEI commands, used as indexes into motionDataKoubeiList, whose
         * two entries are the no-effect entry and one downloadable effect.
         */
        int KOUBEI_NO = 0;//无
        int KOUBEI_AI = 1;
    }

    /**
     * Shared by the download callbacks of setDynamicEffect; set on the first progress report and
     * reset to null when a download succeeds or fails.
     */
    private CustomProgressDialog mCustomProgressDialog;

    /**
     * Created in the constructor; receives the raw command string for each category that records
     * one.
     */
    private BeautyInfo mCurrentBeautyInfo;

    /**
     * 动效数据
     */
    class MotionData {
        /**
         * Fields are mutable so a finished download can fill in motionPath; an empty motionPath
         * marks an effect not yet on disk, and motionId is also the SharedPreferences key for that
         * path.
         */
        public MotionData(String motionId, String motionName, String motionUrl, String motionPath) {
            this.motionId = motionId;
            this.motionName = motionName;
            this.motionUrl = motionUrl;
            this.motionPath = motionPath;
        }

        public String motionId;
        public String motionName;
        public String motionUrl;
        public String motionPath;
    }

    /**
     * 初始化动效数据
     */
    private void initMotionData() {
        // Each list starts with the no-effect entry, which has an empty URL and path; every other
        // entry takes the path saved in preferences under its id, or an empty string if none was
        // saved, which starts a download on first use.
        motionDataList.add(new MotionData("none", "无动效", "", ""));
        motionDataList.add(new MotionData("video_boom", "Boom", "https://dldir1.qq.com/hudongzhibo/AISpecial/Android/170/video_boomAndroid.zip", mPrefs.getString("video_boom", "")));
        motionDataList.add(new MotionData("video_nihongshu", "霓虹鼠", "https://dldir1.qq.com/hudongzhibo/AISpecial/Android/170/video_nihongshuAndroid.zip", mPrefs.getString("video_nihongshu", "")));
        motionDataList.add(new MotionData("video_starear", "星耳", "https://dldir1.qq.com/hudongzhibo/AISpecial/Android/170/video_starearAndroid.zip", mPrefs.getString("video_starear", "")));
        motionDataList.add(new MotionData("video_fengkuangdacall", "疯狂打call", "https://dldir1.qq.com/hudongzhibo/AISpecial/Android/170/video_fengkuangdacallAndroid.zip", mPrefs.getString("video_fengkuangdacall", "")));
        motionDataList.add(new MotionData("video_Qxingzuo", "Q星座", "https://dldir1.qq.com/hudongzhibo/AISpecial/Android/170/video_QxingzuoAndroid.zip", mPrefs.getString("video_Qxingzuo", "")));
        motionDataList.add(new MotionData("video_caidai", "彩色丝带", "https://dldir1.qq.com/hudongzhibo/AISpecial/Android/170/video_caidaiAndroid.zip", mPrefs.getString("video_caidai", "")));
        motionDataList.add(new MotionData("video_liuhaifadai", "刘海发带", "https://dldir1.qq.com/hudongzhibo/AISpecial/Android/170/video_liuhaifadaiAndroid.zip", mPrefs.getString("video_liuhaifadai", "")));
        motionDataList.add(new MotionData("video_lianpu", "变脸", "https://dldir1.qq.com/hudongzhibo/AISpecial/Android/170/video_lianpuAndroid.zip", mPrefs.getString("video_lianpu", "")));
        motionDataList.add(new MotionData("video_purplecat", "紫色小猫", "https://dldir1.qq.com/hudongzhibo/AISpecial/Android/170/video_purplecatAndroid.zip", mPrefs.getString("video_purplecat", "")));
        motionDataList.add(new MotionData("video_huaxianzi", "花仙子", "https://dldir1.qq.com/hudongzhibo/AISpecial/Android/170/video_huaxianziAndroid.zip", mPrefs.getString("video_huaxianzi", "")));
        motionDataList.add(new MotionData("video_baby_agetest", "小公举", "https://dldir1.qq.com/hudongzhibo/AISpecial/Android/170/video_baby_agetestAndroid.zip", mPrefs.getString("video_baby_agetest", "")));

        motionDataKoubeiList.add(new MotionData("none", "无动效", "", ""));
        motionDataKoubeiList.add(new MotionData("video_xiaofu", "校服", "https://dldir1.qq.com/hudongzhibo/AISpecial/Android/170/video_xiaofuAndroid.zip", mPrefs.getString("video_xiaofu", "")));
    }
}
