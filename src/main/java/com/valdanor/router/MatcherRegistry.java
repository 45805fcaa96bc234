package com.valdanor.router;

import androidx.annotation.NonNull;

import com.valdanor.router.matcher.DirectMatcher;
import com.valdanor.router.matcher.ImplicitMatcher;
import com.valdanor.router.matcher.Matcher;
import com.valdanor.router.matcher.SchemeMatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 全部 URL 匹配器，按优先级从高到低排列。
 */
class MatcherRegistry {
    private static final List<Matcher> registry = new ArrayList<>();

    static {
        registry.add(new DirectMatcher(0x1000));
        registry.add(new SchemeMatcher(0x100));
        registry.add(new ImplicitMatcher(0x10));
        Collections.sort(registry);
    }

    private MatcherRegistry() {
    }

    static synchronized void register(@NonNull Matcher matcher) {
        registry.add(matcher);
        Collections.sort(registry);
    }

    @NonNull
    static synchronized List<Matcher> getMatcher() {
        return new ArrayList<>(registry);
    }

    static synchronized void clear() {
        registry.clear();
    }
}
