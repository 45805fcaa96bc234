/*
 * Iterates a linked chain of zbar Symbol results. next() returns the held symbol and then moves on
 * by wrapping the long value from current.next() in a new Symbol. A zero value ends the chain, and
 * after that hasNext() is false.
 */
package app.barcode;

import com.yanzhenjie.zbar.Symbol;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class SymbolIterator implements Iterator<Symbol> {
    public Symbol current;

    public SymbolIterator(Symbol symbol) {
        this.current = symbol;
    }

    public Symbol next() {
        Symbol rc = current;
        if (current == null) {
            throw new NoSuchElementException("access past end of SymbolIterator");
        }
        // If next() is called again after the chain has ended, current is null and the call throws
        // NoSuchElementException.
        long next = current.next();
        if (next != 0) {
            current = new Symbol(next);
        } else {
            current = null;
        }
        return rc;
    }

    public boolean hasNext() {
        return current != null;
    }

    public void remove() {
        throw new UnsupportedOperationException("SymbolIterator is immutable");
    }
}
