/*
 * Builds the command list of a symbol keyboard from input-method package data. commands and
 * keyLists are parallel lists: the command at index i has its keys at keyLists index i, and every
 * method that adds a command adds to both. addEntry routes data by keyboard type: key-bearing
 * types become key lists, and NO_KEY data becomes a KeyCommandType command with no keys.
 * getCommands appends an exit command when none exists, and reset swaps in an empty manager.
 */
package symbol.keyboard;

import androidx.annotation.NonNull;

import com.valdanor.ktt.ime.enums.KeyCommandType;
import com.valdanor.ktt.ime.enums.SymbolKeyboardType;
import com.valdanor.ktt.ime.symbol.SimpleKeyBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>外部输入法包组织的符号键盘管理
 */

public class SymbolKeyboardManager {

    /**
     * getCommand reads this field directly, so getInstance or reset must have run before it.
     */
    public static SymbolKeyboardManager instance;
    /**
     * This one list is shared by every keyless entry (NO_KEY commands and exit), so changing it
     * changes all of them.
     */
    public final List<SimpleKeyBean> emptyKeys = new ArrayList<>();
    public final SymbolCommand exitCommand = new SymbolCommand("返回", SymbolKeyboardType.NO_KEY
            , KeyCommandType.EXIT);

    public int index = 0;
    public final List<SymbolCommand> commands = new ArrayList<>();
    public final List<List<SimpleKeyBean>> keyLists = new ArrayList<>();
    public final List<SimpleKeyBean> keys = new ArrayList<>();

    public static SymbolKeyboardManager getInstance() {
        if (instance == null) instance = new SymbolKeyboardManager();
        return instance;
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * For types where SymbolKeyboardType.Companion.hasKeys is true, String data is parsed and List data
     * becomes keys. Other data kinds and empty lists add nothing.
     */
    public void addEntry(String command, SymbolKeyboardType type, Object data) {
        // String items become keys with that text. Map items become keys only when they contain
        // "click", also using "label" when present, and other items are skipped. A list whose
        // items are all skipped still adds a command with an empty key list.
        if (SymbolKeyboardType.Companion.hasKeys(type)) {
            if (data instanceof String) {
                addStringEntry(command, type, (String) data);
            } else if (data instanceof List) {
                List<Object> datas = (List<Object>) data;
                if (datas.size() > 0) {
                    List<SimpleKeyBean> keyBeans = new ArrayList<>();
                    for (int i = 0; i < datas.size(); i++) {
                        Object item = datas.get(i);
                        if (item instanceof String) {
                            String keyText = (String) item;
                            keyBeans.add(new SimpleKeyBean(keyText));
                        } else if (item instanceof Map) {
                            Map<String, String> click = (Map<String, String>) item;
                            if (click.containsKey("click")) {
                                if (click.containsKey("label")) {
                                    keyBeans.add(new SimpleKeyBean(click.get("click"), click.get("label")));
                                } else {
                                    keyBeans.add(new SimpleKeyBean(click.get("click")));
                                }
                            }
                        }
                    }
                    addKeyEntry(command, type, keyBeans);
                }
            }
        } else {
            // Null data is replaced by "1", and the following call with null then returns at once
            // in addStringEntry.
            if (data == null) {
                addStringEntry(command, type, "1");
            }
            addStringEntry(command, type, (String) data);
        }
    }

    /**
     * Null data adds nothing. SINGLE data gives one key per character and other key types one key
     * per non-empty line, both through addKeyEntry. NO_KEY data names a KeyCommandType and is
     * appended as a keyless command without the duplicate check.
     */
    public void addStringEntry(String name, SymbolKeyboardType type, String data) {
        if (data == null) return;
        if (type == SymbolKeyboardType.SINGLE) {
            addKeyEntry(name, type, SymbolParser.parseChars(data));
        } else if (type == SymbolKeyboardType.NO_KEY) {
            KeyCommandType commandType = KeyCommandType.Companion.fromString(data);
            commands.add(new SymbolCommand(name, type, commandType));
            keyLists.add(emptyKeys);
        } else {
            addKeyEntry(name, type, SymbolParser.parseLines(data));
        }
    }

    /**
     * Blank or whitespace-only names are ignored. For key-bearing types, an existing command with
     * the same text keeps its position and type and gets the new keys. Otherwise a new command is
     * appended with an empty extra. Example: adding "数字" twice leaves one command holding the
     * second key list.
     */
    public void addKeyEntry(@NonNull String command, SymbolKeyboardType type, List<SimpleKeyBean> keys) {
        if (command.trim().length() < 1) return;
        if (SymbolKeyboardType.Companion.hasKeys(type)) {
            for (int i = 0; i < commands.size(); i++) {
                SymbolCommand simple = commands.get(i);
                if (simple.text.equals(command)) {//重复指令则覆盖
                    keyLists.set(i, keys);
                    return;
                }
            }
        }
        commands.add(new SymbolCommand(command, type, ""));
        keyLists.add(keys);
    }

    /**
     * The exit check writes to the lists, so only the first call without an EXIT command adds one,
     * and entries added later land after it. A NO_KEY entry whose data parsed to EXIT also counts.
     */
    public SymbolCommand[] getCommands() {
        boolean exist = true;
        for (SymbolCommand simple : commands) {
            if (simple.commandType == KeyCommandType.EXIT) {
                exist = false;
                break;
            }
        }
        if (exist) {
            commands.add(exitCommand);
            keyLists.add(emptyKeys);
        }
        return commands.toArray(new SymbolCommand[0]);
    }

    public static void reset() {
        instance = new SymbolKeyboardManager();
    }

    /**
     * position follows the order of the array from getCommands; a position outside the list throws
     * IndexOutOfBoundsException.
     */
    public static SymbolCommand getCommand(int position) {
        return instance.commands.get(position);
    }
}
