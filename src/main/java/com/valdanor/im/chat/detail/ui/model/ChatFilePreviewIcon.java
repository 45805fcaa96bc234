/*
 * Maps a file name's extension to a drawable for the file preview icon. Each constant pairs a
 * lowercase suffix with an icon, and many suffixes in one category share the same icon. A static
 * block copies every pair into a suffix-to-icon map once the constants exist. getIcon(String)
 * lowercases the name, gets the extension from FileUtils and looks it up in that map, and
 * otherwise uses UNKNOWN's icon.
 */
package com.valdanor.im.chat.detail.ui.model;

import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import com.valdanor.im.chat.R;
import com.valdanor.im.common.utils.FileUtils;
import com.valdanor.im.common.utils.WrapperUtils;

import java.util.HashMap;
import java.util.Map;

public enum ChatFilePreviewIcon {
    /**
     * UNKNOWN supplies the fallback icon for empty names and for suffixes that match no constant.
     */
    UNKNOWN("", R.drawable.ui_file_unknown),

    // video
    MP4("mp4", R.drawable.ui_file_video),
    /**
     * Java identifiers cannot begin with a digit, so suffixes such as 3gp and 7z get names like
     * GP3 and _7Z; lookups use the suffix string, not the constant name.
     */
    GP3("3gp", R.drawable.ui_file_video),
    MOV("mov", R.drawable.ui_file_video),
    RM("rm", R.drawable.ui_file_video),
    RMVB("rmvb", R.drawable.ui_file_video),
    AVI("avi", R.drawable.ui_file_video),
    MPEG("mpeg", R.drawable.ui_file_video),
    MPG("mpg", R.drawable.ui_file_video),
    OGM("ogm", R.drawable.ui_file_video),
    DAT("dat", R.drawable.ui_file_video),
    ASF("asf", R.drawable.ui_file_video),
    MKV("mkv", R.drawable.ui_file_video),
    WMV("wmv", R.drawable.ui_file_video),
    FLV("flv", R.drawable.ui_file_video),

    // audio
    MP3("mp3", R.drawable.ui_file_audio),
    MIDI("midi", R.drawable.ui_file_audio),
    WAV("wav", R.drawable.ui_file_audio),
    WMA("wma", R.drawable.ui_file_audio),
    CDA("cda", R.drawable.ui_file_audio),
    AAC("aac", R.drawable.ui_file_audio),
    AMR("amr", R.drawable.ui_file_audio),
    APE("ape", R.drawable.ui_file_audio),
    FLAC("flac", R.drawable.ui_file_audio),
    M4R("m4r", R.drawable.ui_file_audio),
    MMF("mmf", R.drawable.ui_file_audio),
    MP2("mp2", R.drawable.ui_file_audio),
    OGG("ogg", R.drawable.ui_file_audio),
    WV("wv", R.drawable.ui_file_audio),

    // files
    AI("ai", R.drawable.ui_file_ai),
    TXT("txt", R.drawable.ui_file_txt),
    CONF("conf", R.drawable.ui_file_txt),
    DOC("doc", R.drawable.ui_file_word),
    DOCX("docx", R.drawable.ui_file_word),
    ZIP("zip", R.drawable.ui_file_zip),
    RAR("rar", R.drawable.ui_file_zip),
    _7Z("7z", R.drawable.ui_file_zip),
    GZ("gz", R.drawable.ui_file_zip),
    XLS("xls", R.drawable.ui_file_excel),
    XLSX("xlsx", R.drawable.ui_file_excel),
    BMP("bmp", R.drawable.ui_file_image),
    GIF("gif", R.drawable.ui_file_image),
    JPG("jpg", R.drawable.ui_file_image),
    JPEG("jpeg", R.drawable.ui_file_image),
    PNG("png", R.drawable.ui_file_image),
    KEY("key", R.drawable.ui_file_keynote),
    /**
     * The constant name and its suffix differ here; only the suffix string psd is matched against
     * file names.
     */
    PS("psd", R.drawable.ui_file_ps),
    PPT("ppt", R.drawable.ui_file_ppt),
    PPTX("pptx", R.drawable.ui_file_ppt),
    SKETCH("sketch", R.drawable.ui_file_sketch),
    PDF("pdf", R.drawable.ui_file_pdf),
    PAGES("pages", R.drawable.ui_file_page),

    // code
    SH("sh", R.drawable.ui_file_code),
    C("c", R.drawable.ui_file_code),
    H("h", R.drawable.ui_file_code),
    CPP("cpp", R.drawable.ui_file_code),
    CC("cc", R.drawable.ui_file_code),
    CSS("css", R.drawable.ui_file_code),
    TS("ts", R.drawable.ui_file_code),
    DIFF("diff", R.drawable.ui_file_code),
    HTML("html", R.drawable.ui_file_code),
    XML("xml", R.drawable.ui_file_code),
    INI("ini", R.drawable.ui_file_code),
    JSON("json", R.drawable.ui_file_code),
    JAVA("java", R.drawable.ui_file_code),
    JS("js", R.drawable.ui_file_code),
    MD("md", R.drawable.ui_file_code),
    M("m", R.drawable.ui_file_code),
    MM("mm", R.drawable.ui_file_code),
    PHP("php", R.drawable.ui_file_code),
    PY("py", R.drawable.ui_file_code),
    RB("rb", R.drawable.ui_file_code),
    SQL("sql", R.drawable.ui_file_code),
    VUE("vue", R.drawable.ui_file_code),
    TSX("tsx", R.drawable.ui_file_code),
    LESS("less", R.drawable.ui_file_code),
    SCSS("scss", R.drawable.ui_file_code),
    JSX("jsx", R.drawable.ui_file_code),
    JSP("jsp", R.drawable.ui_file_code),
    FTL("ftl", R.drawable.ui_file_code),
    YML("yml", R.drawable.ui_file_code),
    PROPERTIES("properties", R.drawable.ui_file_code),
    KT("kt", R.drawable.ui_file_code),
    DART("dart", R.drawable.ui_file_code),
    ;

    /**
     * Sized to the number of constants. It is filled by the static block, which runs after every
     * constant is constructed because enum constants are initialised first. No two constants share
     * a suffix, so put never overwrites an entry.
     */
    static Map<String, Integer> sFileIconMap = new HashMap<>(values().length);
    /**
     * Stored in lowercase, to match the lowercased file name in getIcon.
     */
    final String suffix;
    @DrawableRes
    final int icon;

    static {
        for (ChatFilePreviewIcon chatFileIcon : ChatFilePreviewIcon.values()) {
            sFileIconMap.put(chatFileIcon.suffix, chatFileIcon.icon);
        }
    }

    ChatFilePreviewIcon(String suffix, int icon) {
        this.suffix = suffix;
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * A null or empty name goes straight to UNKNOWN. Otherwise the name is lowercased first,
     * because every key is lowercase: if FileUtils.getFileExt returns pdf for Report.PDF, the
     * lookup finds the pdf icon. For a suffix the map lacks, get returns null, and toInt receives
     * UNKNOWN's icon as its default.
     */
    @DrawableRes
    public static int getIcon(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return UNKNOWN.icon;
        }
        String suffix = FileUtils.getFileExt(fileName.toLowerCase());
        return WrapperUtils.toInt(sFileIconMap.get(suffix), UNKNOWN.icon);
    }

    public String getSuffix() {
        return suffix;
    }
}
