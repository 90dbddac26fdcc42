/*
 * Holds one shared list of recovery results, the subset the user has checked, and one current
 * item, and pushes changes out to named observers. Each mutating method changes the lists first
 * and then calls every registered listener with the affected positions in the models list, so a
 * view can redraw just those rows. Removal takes the position before the item goes; the other
 * methods look it up after their change. reset, clearAll and clearSelection empty everything, but
 * only clearSelection keeps the listeners and tells them.
 */
package com.brivevan.seek.helper;

import com.jt.recover.model.RecoverModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareRecoveredData {

    /**
     * Callbacks a view implements to mirror changes; every index is a position in the models list,
     * and the Round variants cover count consecutive positions starting at index.
     */
    public interface RefreshNotify {
        void notifyAllItem();

        void notifyChange(int index);

        void notifyChangeRound(int index, int count);

        void notifyRemove(int index);

        void notifyRemoveRound(int index, int count);
    }

    /**
     * The single shared instance, created lazily on the first getInstance call.
     */
    private static ShareRecoveredData instance;
    /**
     * Observers keyed by name, so registering again under the same name replaces the earlier
     * listener.
     */
    private HashMap<String, RefreshNotify> listeners = new HashMap<>();

    private List<RecoverModel> models = new ArrayList<>();
    /**
     * Checked state lives in this separate list, not on the models; addChecked appends without a
     * duplicate check.
     */
    private List<RecoverModel> checkedModels = new ArrayList<>();

    private RecoverModel current;

    private ShareRecoveredData() {

    }

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops a second instance when two threads pass the first test together.
     */
    public static ShareRecoveredData getInstance() {
        if (instance == null) {
            synchronized (ShareRecoveredData.class) {
                if (instance == null) {
                    instance = new ShareRecoveredData();
                }
            }
        }
        return instance;
    }

    public void addChecked(RecoverModel model) {
        checkedModels.add(model);
        for (Map.Entry<String, RefreshNotify> entry : listeners.entrySet()) {
            // A model absent from models gives indexOf -1, and listeners receive that value as it
            // is.
            entry.getValue().notifyChange(models.indexOf(model));
        }
    }

    public void addCheckedAll(List<RecoverModel> mds) {
        checkedModels.addAll(mds);
        for (Map.Entry<String, RefreshNotify> entry : listeners.entrySet()) {
            // The range starts at the first item's position, so mds must be non-empty and
            // consecutive in models; items at positions 4, 5 and 6 give notifyChangeRound(4, 3),
            // and an empty list makes get(0) throw.
            entry.getValue().notifyChangeRound(models.indexOf(mds.get(0)), mds.size());
        }
    }

    public void clearModels() {
        models.clear();
        for (Map.Entry<String, RefreshNotify> entry : listeners.entrySet()) {
            entry.getValue().notifyAllItem();
        }
    }

    public void clearChecked() {
        checkedModels.clear();
        for (Map.Entry<String, RefreshNotify> entry : listeners.entrySet()) {
            // Any row may have lost its check, so the whole range from 0 to the list size is
            // refreshed.
            entry.getValue().notifyChangeRound(0, models.size());
        }
    }

    /**
     * Listeners are dropped along with the data, so observers must register again and none is told
     * about this clearing.
     */
    public void reset() {
        listeners.clear();
        checkedModels.clear();
        models.clear();
        current = null;
    }

    public boolean isAllChecked() {
        // An empty list never counts as all checked, so a select-all control stays off with
        // nothing to select; otherwise only the sizes are compared, e.g. 10 models and 10 checked
        // gives true.
        if (models.size() == 0) {
            return false;
        }
        return models.size() == checkedModels.size();
    }

    public void clearAll() {
        current = null;
        models.clear();
        checkedModels.clear();
        listeners.clear();
    }

    public void removeModel(RecoverModel model) {
        // The position must be read before removal, as indexOf would return -1 afterwards.
        int idx = models.indexOf(model);
        models.remove(model);
        checkedModels.remove(model);
        for (Map.Entry<String, RefreshNotify> entry : listeners.entrySet()) {
            entry.getValue().notifyRemove(idx);
        }
    }

    public void removeModels(List<RecoverModel> mds) {
        models.removeAll(mds);
        checkedModels.removeAll(mds);
        for (Map.Entry<String, RefreshNotify> entry : listeners.entrySet()) {
            // Items removed from scattered positions form no single range, so listeners redraw
            // everything.
            entry.getValue().notifyAllItem();
        }
    }

    public void uncheck(RecoverModel model) {
        checkedModels.remove(model);
        for (Map.Entry<String, RefreshNotify> entry : listeners.entrySet()) {
            entry.getValue().notifyChange(models.indexOf(model));
        }
    }

    public void uncheckModels(List<RecoverModel> mds) {
        checkedModels.removeAll(mds);
        for (Map.Entry<String, RefreshNotify> entry : listeners.entrySet()) {
            // Same range rule as addCheckedAll: mds must be non-empty and consecutive in models.
            entry.getValue().notifyChangeRound(models.indexOf(mds.get(0)), mds.size());
        }
    }

    public void clearSelection() {
        models.clear();
        checkedModels.clear();
        current = null;
        for (Map.Entry<String, RefreshNotify> entry : listeners.entrySet()) {
            entry.getValue().notifyAllItem();
        }
    }

    public void setModels(List<RecoverModel> mds) {
        models.clear();
        // Old checks are dropped because they may not belong to the new list; the models list
        // takes the elements of mds, so later changes to which items mds holds don't affect it.
        checkedModels.clear();
        models.addAll(mds);
        for (Map.Entry<String, RefreshNotify> entry : listeners.entrySet()) {
            entry.getValue().notifyAllItem();
        }
    }

    public RecoverModel getCurrent() {
        return current;
    }

    public List<RecoverModel> getModels() {
        // Returns the live list, not a copy; changes made through it notify no listener.
        return models;
    }

    public List<RecoverModel> getCheckedModels() {
        return checkedModels;
    }

    public void addListener(String name, RefreshNotify listener) {
        listeners.put(name, listener);
    }

    public void setCurrent(RecoverModel curr) {
        this.current = curr;
    }

    public void removeListener(String name) {
        listeners.remove(name);
    }
}
