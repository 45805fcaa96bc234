/*
 * Holds one key of the symbol keyboard command bar: its label, keyboard type, and either an extra
 * string or a KeyCommandType, depending on the constructor; the field that constructor skips stays
 * null.
 */
package symbol.keyboard;

import com.valdanor.ktt.ime.enums.KeyCommandType;
import com.valdanor.ktt.ime.enums.SymbolKeyboardType;

/**
 * 符号键盘上的一个指令
 */

public class SymbolCommand {

    public String text;
    public KeyCommandType commandType;
    public SymbolKeyboardType keyboardType;
    public String extra;

    public SymbolCommand(String text, SymbolKeyboardType type, String extra) {
        this.text = text;
        this.extra = extra;
        this.keyboardType = type;
    }

    public SymbolCommand(String text, SymbolKeyboardType type, KeyCommandType commandType) {
        this.text = text;
        this.commandType = commandType;
        this.keyboardType = type;
    }

}
