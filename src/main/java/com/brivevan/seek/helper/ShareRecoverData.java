/*
 * A process-wide store for one scan's result list, shared by screens that register RefreshNotify
 * listeners under string keys. items is the display order and mixes title rows with file rows.
 * insertSorted and addItems put title rows into checkedItems and other rows into normalItems, and
 * checkedItems also holds the selection. Each mutation updates the lists and then calls every
 * listener with the matching position, in HashMap order. init must run before any mutation,
 * because the lists and the five date-bucket titles are created only there.
 */
package com.brivevan.seek.helper;

import com.brivevan.seek.model.ScanningModel;
import com.jt.recover.model.RecoverModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareRecoverData {

    /**
     * One day is 86,400,000 ms, which fits int arithmetic. Because the field is long, products
     * such as DAY_MILLIS * 180 are computed in long.
     */
    private long DAY_MILLIS = 24 * 3600 * 1000;

    private static ShareRecoverData instance;

    private HashMap<String, RefreshNotify> notifies;
    private List<ScanningModel> items;
    private List<ScanningModel> normalItems;
    private List<ScanningModel> checkedItems;
    private List<ScanningModel> selectedItemsResult;
    private ScanningModel currentItem;
    private boolean scanning;
    private boolean allChecked;

    /**
     * One day past now, so a file stamped up to a day in the future still lands in the week
     * bucket; init resets it.
     */
    private long baseTime = System.currentTimeMillis() + DAY_MILLIS;

    private ScanningModel weekTitle;
    private ScanningModel monthTitle;
    private ScanningModel quarterTitle;
    private ScanningModel halfYearTitle;
    private ScanningModel olderTitle;

    private ShareRecoverData() {

    }

    public static ShareRecoverData getInstance() {
        if (instance == null) {
            synchronized (ShareRecoverData.class) {
                if (instance == null) {
                    instance = new ShareRecoverData();
                }
            }
        }
        return instance;
    }

    /**
     * Also stores the result in allChecked. Both counts include title rows, so 3 titles and 7
     * selected files give 10 of 10. An empty items list returns false and leaves the field as it
     * is.
     */
    private boolean computeAllChecked() {
        if (this.items.isEmpty()) {
            return false;
        }
        this.allChecked = items.size() == this.checkedItems.size();
        return this.allChecked;
    }

    /**
     * Does nothing when the state is unchanged. Starting a scan empties the three row lists but
     * keeps the title counts, which only init replaces. On start, listeners also get a full
     * refresh.
     */
    public void setScanning(boolean scanning) {
        if (this.scanning == scanning) {
            return;
        }
        this.scanning = scanning;
        if (scanning) {
            this.items.clear();
            this.normalItems.clear();
            this.checkedItems.clear();
        }
        for (Map.Entry<String, RefreshNotify> entry : this.notifies.entrySet()) {
            RefreshNotify notify = this.notifies.get(entry.getKey());
            notify.changeScanning(scanning);
            if (scanning) {
                notify.notifyAllItem();
            }
        }
    }

    /**
     * Skips rows already present, going by equals. The row is appended, so its insert position is
     * the old size, and it joins normalItems whatever its isTitle.
     */
    public void addItem(ScanningModel item) {
        if(items.contains(item)){
            return;
        }
        int position = this.items.size();
        this.items.add(item);
        this.normalItems.add(item);
        setAllChecked(computeAllChecked());
        for (Map.Entry<String, RefreshNotify> entry : this.notifies.entrySet()) {
            RefreshNotify notify = this.notifies.get(entry.getKey());
            notify.notifyInsert(position);
        }
    }

    /**
     * There is no duplicate check here. Listeners get one range insert from the old size: with 4
     * rows, adding 3 gives notifyInsertRound(4, 3).
     */
    public void addItems(List<ScanningModel> items) {
        for(ScanningModel model : items){
            if(model.isTitle){
                this.checkedItems.add(model);
            }else{
                this.normalItems.add(model);
            }
        }
        int position = this.items.size();
        this.items.addAll(items);
        setAllChecked(computeAllChecked());
        for (Map.Entry<String, RefreshNotify> entry : this.notifies.entrySet()) {
            RefreshNotify notify = this.notifies.get(entry.getKey());
            notify.notifyInsertRound(position, items.size());
        }
    }

    /**
     * Buckets are half-open ranges below baseTime: week (base-7d, base], month (base-30d,
     * base-7d], and so on, down to older for time > 0. Example: a file 10 days old has time = base
     * - 11d and lands in month. Time <= 0 gets no title, and index stays 0. The title's count is
     * bumped before the notify, so that row redraws with the new count. The item's time is at most
     * its title's, so inserting it moves the title down one row, hence the plus one.
     */
    public void insertByTime(ScanningModel item) {
        if(items.contains(item)){
            return;
        }
        long time = item.time;

        int index = 0;

        if(time > baseTime - DAY_MILLIS * 7 && time <= baseTime){
            weekTitle.size++;
            if(!items.contains(weekTitle)) {
                insertSorted(weekTitle);
            }
            index = items.indexOf(weekTitle) + 1;
        }else if(time > baseTime - DAY_MILLIS * 30 && time <= baseTime - DAY_MILLIS * 7){
            monthTitle.size++;
            if(!items.contains(monthTitle)) {
                insertSorted(monthTitle);
            }
            index = items.indexOf(monthTitle) + 1;
        }else if(time > baseTime - DAY_MILLIS * 90 && time <= baseTime - DAY_MILLIS * 30){
            quarterTitle.size++;
            if(!items.contains(quarterTitle)) {
                insertSorted(quarterTitle);
            }
            index = items.indexOf(quarterTitle) + 1;
        }else if(time > baseTime - DAY_MILLIS * 180 && time <= baseTime - DAY_MILLIS * 90){
            halfYearTitle.size++;
            if(!items.contains(halfYearTitle)) {
                insertSorted(halfYearTitle);
            }
            index = items.indexOf(halfYearTitle) + 1;
        }else if(time > 0 && time <= baseTime - DAY_MILLIS * 180){
            olderTitle.size++;
            if(!items.contains(olderTitle)) {
                insertSorted(olderTitle);
            }
            index = items.indexOf(olderTitle) + 1;
        }

        // This call and any title insert above each send their own notifyInsert, so the final
        // notifyChange only redraws the title's count.
        insertSorted(item);
        setAllChecked(computeAllChecked());
        for (Map.Entry<String, RefreshNotify> entry : this.notifies.entrySet()) {
            RefreshNotify notify = this.notifies.get(entry.getKey());
            notify.notifyChange(index);
        }
    }

    /**
     * The comparator never returns 0, so binarySearch never reports a match and always encodes an
     * insertion point that ~index recovers. Order is ascending by time, and a new row goes before
     * existing rows with an equal or later time: with times 5 and 10, inserting 10 lands at index
     * 1. Titles carry their bucket's upper bound, so each one sits after the rows it counts.
     */
    private void insertSorted(final ScanningModel item){
        int index = Collections.binarySearch(items, item, new Comparator<ScanningModel>() {
            @Override
            public int compare(ScanningModel o1, ScanningModel o2) {
                return o1.time >= o2.time ? 1 : -1;
            }
        });
        if(index < 0){
            index = ~index;
        }
        // Title rows are kept in checkedItems but are skipped by getSelectedItems and
        // setAllChecked.
        if(item.isTitle){
            checkedItems.add(item);
        }else{
            this.normalItems.add(item);
        }
        items.add(index, item);

        for (Map.Entry<String, RefreshNotify> entry : this.notifies.entrySet()) {
            RefreshNotify notify = this.notifies.get(entry.getKey());
            notify.notifyInsert(index);
        }
    }

    /**
     * There is no duplicate check: selecting a row twice stores it twice, and one deselectItem
     * then leaves a copy. A row not in items gives position -1.
     */
    public void selectItem(ScanningModel item) {
        int position = this.items.indexOf(item);
        this.checkedItems.add(item);
        setAllChecked(computeAllChecked());
        for (Map.Entry<String, RefreshNotify> entry : this.notifies.entrySet()) {
            RefreshNotify notify = this.notifies.get(entry.getKey());
            notify.notifyChange(position);
        }
    }

    /**
     * Selections may be scattered, so listeners redraw the whole range.
     */
    public void selectItems(List<ScanningModel> items) {
        this.checkedItems.addAll(items);
        setAllChecked(computeAllChecked());
        for (Map.Entry<String, RefreshNotify> entry : this.notifies.entrySet()) {
            RefreshNotify notify = this.notifies.get(entry.getKey());
            notify.notifyChange(0, this.items.size());
        }
    }

    /**
     * Refills and returns the same list on every call, so a result a caller keeps changes on the
     * next call or on clear. Titles are left out, and order follows selection order.
     */
    public List<ScanningModel> getSelectedItems() {
        this.selectedItemsResult.clear();
        for (ScanningModel item : this.checkedItems) {
            if(item.isTitle){
                continue;
            }
            this.selectedItemsResult.add(item);
        }
        return this.selectedItemsResult;
    }

    /**
     * New lists and a new listener map drop every earlier row and registration. The titles start
     * at size 0, with times at their buckets' upper bounds.
     */
    public void init() {
        this.notifies = new HashMap<>();
        this.items = new ArrayList<>();
        this.normalItems = new ArrayList<>();
        this.checkedItems = new ArrayList<>();
        this.selectedItemsResult = new ArrayList<>();
        this.currentItem = null;
        this.scanning = true;
        this.allChecked = false;

        baseTime = System.currentTimeMillis() + DAY_MILLIS;
        RecoverModel week = new RecoverModel("一周内", 0, baseTime, "recoverTitle");
        RecoverModel month = new RecoverModel("1个月内", 0, baseTime - DAY_MILLIS * 7, "recoverTitle");
        RecoverModel quarter = new RecoverModel("1个月-3个月", 0, baseTime - DAY_MILLIS * 30, "recoverTitle");
        RecoverModel halfYear = new RecoverModel("3个月-6个月", 0, baseTime - DAY_MILLIS * 90, "recoverTitle");
        RecoverModel older = new RecoverModel("半年以上", 0, baseTime - DAY_MILLIS * 180, "recoverTitle");

        weekTitle = new ScanningModel(week, true);
        monthTitle = new ScanningModel(month, true);
        quarterTitle = new ScanningModel(quarter, true);
        halfYearTitle = new ScanningModel(halfYear, true);
        olderTitle = new ScanningModel(older, true);
    }

    /**
     * Returns quietly before init, since notifies is null until then.
     */
    public void refreshAll(){
        if(notifies == null){
            return;
        }
        for (Map.Entry<String, RefreshNotify> entry : this.notifies.entrySet()) {
            RefreshNotify notify = this.notifies.get(entry.getKey());
            notify.notifyAllItem();
        }
    }

    /**
     * Empties the lists and listeners in place. The title objects, their counts and baseTime are
     * kept; only init replaces them.
     */
    public void clear() {
        this.notifies.clear();
        this.items.clear();
        this.normalItems.clear();
        this.checkedItems.clear();
        this.selectedItemsResult.clear();
        this.currentItem = null;
        this.scanning = true;
        this.allChecked = false;
    }

    /**
     * The position is taken before removal so listeners get the row's old index; a row that is
     * absent yields -1.
     */
    public void removeItem(ScanningModel item) {
        int position = this.items.indexOf(item);
        this.items.remove(item);
        this.normalItems.remove(item);
        this.checkedItems.remove(item);
        setAllChecked(computeAllChecked());
        for (Map.Entry<String, RefreshNotify> entry : this.notifies.entrySet()) {
            RefreshNotify notify = this.notifies.get(entry.getKey());
            notify.notifyRemove(position);
        }
    }

    /**
     * Bulk removal can leave gaps anywhere, so listeners get a full refresh instead of positions.
     */
    public void removeItems(List<ScanningModel> items) {
        this.items.removeAll(items);
        this.normalItems.removeAll(items);
        this.checkedItems.removeAll(items);
        setAllChecked(computeAllChecked());
        for (Map.Entry<String, RefreshNotify> entry : this.notifies.entrySet()) {
            RefreshNotify notify = this.notifies.get(entry.getKey());
            notify.notifyAllItem();
        }
    }

    public void deselectItem(ScanningModel item) {
        int position = this.items.indexOf(item);
        this.checkedItems.remove(item);
        setAllChecked(computeAllChecked());
        for (Map.Entry<String, RefreshNotify> entry : this.notifies.entrySet()) {
            RefreshNotify notify = this.notifies.get(entry.getKey());
            notify.notifyChange(position);
        }
    }

    public void deselectItems(List<ScanningModel> items) {
        this.checkedItems.removeAll(items);
        setAllChecked(computeAllChecked());
        for (Map.Entry<String, RefreshNotify> entry : this.notifies.entrySet()) {
            RefreshNotify notify = this.notifies.get(entry.getKey());
            notify.notifyChange(0, this.items.size());
        }
    }

    /**
     * Only non-title rows are toggled. Each is removed and, when checking, re-added at the end in
     * items order. Listeners then get the new flag and a full-range change.
     */
    public void setAllChecked(boolean allChecked) {
        if (this.allChecked == allChecked) {
            return;
        }
        this.allChecked = allChecked;
        for (ScanningModel item : this.items) {
            if(item.isTitle){
                continue;
            }
            this.checkedItems.remove(item);
            if (allChecked) {
                this.checkedItems.add(item);
            }
        }
        for (Map.Entry<String, RefreshNotify> entry : this.notifies.entrySet()) {
            RefreshNotify notify = this.notifies.get(entry.getKey());
            notify.changeAllCheck(allChecked);
            notify.notifyChange(0, this.items.size());
        }
    }

    public void unregisterNotify(String key) {
        this.notifies.remove(key);
    }

    public ScanningModel getCurrentItem() {
        return currentItem;
    }

    public List<ScanningModel> getNormalItems() {
        return this.normalItems;
    }

    public List<ScanningModel> getItems() {
        return this.items;
    }

    public List<ScanningModel> getCheckedItems() {
        return this.checkedItems;
    }

    public boolean isSelected(ScanningModel item) {
        return this.checkedItems.contains(item);
    }

    public boolean isAllChecked() {
        return this.allChecked;
    }

    public boolean isScanning() {
        return this.scanning;
    }

    /**
     * Registering again under the same key replaces the earlier listener.
     */
    public void registerNotify(String key, RefreshNotify notify) {
        this.notifies.put(key, notify);
    }

    public void setCurrentItem(ScanningModel item) {
        this.currentItem = item;
    }

    /**
     * Positions passed to these callbacks are indexes into getItems() at the time of the call.
     */
    public interface RefreshNotify {

        void changeScanning(boolean isScanning);

        void changeAllCheck(boolean isAllChecked);

        void notifyInsert(int position);

        void notifyInsertRound(int position, int count);

        void notifyRemove(int position);

        void notifyChange(int position);

        void notifyChange(int position, int count);

        void notifyAllItem();

    }

}
