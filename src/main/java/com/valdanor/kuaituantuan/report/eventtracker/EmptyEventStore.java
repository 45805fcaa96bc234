/*
 * Event storage that keeps nothing: saves, removals and deletions do nothing, and getCount always
 * reports 0. Both queryEvents and getEntries return null rather than an empty collection, whatever
 * arguments they get, so any caller must handle null.
 */
package com.valdanor.kuaituantuan.report.eventtracker;

import android.util.Pair;

import java.util.List;
import java.util.Set;

import eventmodel.EventMessage;
import event.storage.EventStorageService;

public class EmptyEventStore implements EventStorageService {

    @Override
    public void saveEvent(EventMessage eventMessage) {

    }

    @Override
    public List<EventMessage> queryEvents(String apmName, int priority, int offset, int limit) {
        return null;
    }

    @Override
    public void removeEvent(EventMessage eventMessage) {

    }

    @Override
    public Set<Pair<String, Integer>> getEntries() {
        return null;
    }

    @Override
    public void deleteByName(String apmName) {

    }

    @Override
    public void deleteByKey(String key) {

    }

    @Override
    public void deleteByKeys(List<String> list) {

    }

    @Override
    public void removeOldest(int needTrim) {

    }

    @Override
    public int getCount() {
        return 0;
    }
}
