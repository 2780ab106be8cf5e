/*
 * Persists serialized statistics records on one background looper thread and returns queued
 * records in batches. Each public call only posts a message to DaoThread's handler, so inserts,
 * loads, rollbacks and deletes run one at a time, in posting order, and the database helper is
 * used only on that thread. init must run first, because every posting method dereferences
 * daoThread.mHandler. Notes are inserted with status 0; a load calls updateStatus(0, 1), rollBack
 * calls updateStatus(1, 0) and deleteSent calls deleteByStatus(1).
 */
package com.fenralia.haofang.statsdk.db.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenralia.haofang.statsdk.db.PaNote;
import com.fenralia.haofang.statsdk.model.AppAction;
import com.fenralia.haofang.statsdk.model.DataBlock;
import com.fenralia.haofang.statsdk.model.Event;
import com.fenralia.haofang.statsdk.model.Page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class StaticsAgent {

    private static NoteDaoHelper helper;
    private static DaoThread daoThread;

    /**
     * Codes read by DaoThread's handler; the load reply to the caller uses what = 0 instead.
     */
    private static final int MSG_TYPE_LOAD = 1;
    private static final int MSG_TYPE_INSERT = 2;
    private static final int MSG_TYPE_ROLL_BACK = 3;
    private static final int MSG_TYPE_DELETE = 4;

    /**
     * Synchronized and null-checked, so repeated calls create one helper and start one thread.
     */
    public static synchronized void init(Context context) {
        if (helper == null) {
            helper = new NoteDaoHelper(context);
        }
        if (daoThread == null) {
            daoThread = new DaoThread();
            daoThread.start();
            // The calls below post to the thread's handler, which its run creates: wait for it.
            try {
                daoThread.handlerReady.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Empty strings are dropped; each record kind goes into its own column of a note, with the
     * other two left empty.
     */
    public static void storeAppAction(String dataString) {
        if (!TextUtils.isEmpty(dataString)) {
            storePaData(dataString, "", "");
        }
    }

    public static void storePage(String dataString) {
        if (!TextUtils.isEmpty(dataString)) {
            storePaData("", dataString, "");
        }
    }

    public static void storeEvent(String dataString) {
        if (!TextUtils.isEmpty(dataString)) {
            storePaData("", "", dataString);
        }
    }

    /**
     * The result is asynchronous: the given handler later receives a message with what 0 and a
     * DataBlock in obj.
     */
    public static void getDataBlock(Handler handler) {
        Message msg = new Message();
        msg.what = MSG_TYPE_LOAD;
        msg.obj = handler;
        daoThread.mHandler.sendMessage(msg);
    }

    public static void storePaData(String firstColumn, String secondColumn, String thirdColumn) {
        Message msg = new Message();
        msg.what = MSG_TYPE_INSERT;
        // The trailing 0 is the status that the load step's updateStatus(0, 1) starts from.
        msg.obj = new PaNote(null, firstColumn, secondColumn, thirdColumn, 0);
        daoThread.mHandler.sendMessage(msg);
    }

    /**
     * The runtime type picks the column, and other types are ignored; the load step parses each
     * column back with fastjson into the same class.
     */
    public static void storeObject(Object obj) {
        if (obj instanceof Event) {
            storeEvent(JSONObject.toJSONString(obj));
        } else if (obj instanceof AppAction) {
            storeAppAction(JSONObject.toJSONString(obj));
        } else if (obj instanceof Page) {
            storePage(JSONObject.toJSONString(obj));
        }
    }

    public static void deleteSent() {
        daoThread.mHandler.sendEmptyMessage(MSG_TYPE_DELETE);
    }

    public static void rollBack() {
        daoThread.mHandler.sendEmptyMessage(MSG_TYPE_ROLL_BACK);
    }

    private static class DaoThread extends Thread {

        private Handler mHandler = null;
        /**
         * Counted down once mHandler exists.
         */
        private final CountDownLatch handlerReady = new CountDownLatch(1);

        @Override
        public void run() {
            // prepare must precede creating the handler on this thread; loop then blocks and
            // dispatches messages.
            Looper.prepare();
            mHandler = new Handler(Looper.myLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_TYPE_LOAD: {
                            DataBlock block = new DataBlock();
                            // Fetching and the status change happen in one message, so no insert
                            // runs between them.
                            List<PaNote> notes = helper.getUnSendNotes();
                            if (notes != null) {
                                helper.updateStatus(0, 1);
                            }
                            List<AppAction> appActions = new ArrayList<AppAction>();
                            List<Page> pages = new ArrayList<Page>();
                            List<Event> events = new ArrayList<Event>();
                            // Each non-empty column of a note yields one object of its kind; app
                            // actions stay in fetch order.
                            for (int i = 0; i < notes.size(); i++) {
                                if (!TextUtils.isEmpty(notes.get(i).getFirstcloumn())) {
                                    appActions.add(JSON.parseObject(notes.get(i).getFirstcloumn(),
                                            AppAction.class));
                                }
                                if (!TextUtils.isEmpty(notes.get(i).getSecondcloumn())) {
                                    pages.add(JSON.parseObject(notes.get(i).getSecondcloumn(),
                                            Page.class));
                                }
                                if (!TextUtils.isEmpty(notes.get(i).getThirdcloumn())) {
                                    events.add(JSON.parseObject(notes.get(i).getThirdcloumn(),
                                            Event.class));
                                }
                            }

                            // Action times are zero-padded, fixed-width "yyyy-MM-dd HH:mm:ss"
                            // strings, so string order is time order; e.g. "09:59:59" sorts before
                            // "10:00:00".
                            Collections.sort(pages, new Comparator<Page>() {

                                @Override
                                public int compare(Page lhs, Page rhs) {
                                    return lhs.getAction_time().compareTo(rhs.getAction_time());
                                }
                            });

                            Collections.sort(events, new Comparator<Event>() {

                                @Override
                                public int compare(Event lhs, Event rhs) {
                                    return lhs.getAction_time().compareTo(rhs.getAction_time());
                                }
                            });

                            block.setApp_action(appActions);
                            block.setPage(pages);
                            block.setEvent(events);
                            // The block is returned only when the message carried a Handler; the
                            // status change happens either way.
                            if (msg.obj != null && msg.obj instanceof Handler) {
                                Handler h = (Handler) msg.obj;
                                Message msgReturn = new Message();
                                msgReturn.what = 0;
                                msgReturn.obj = block;
                                h.sendMessage(msgReturn);
                            }
                            break;
                        }
                        case MSG_TYPE_INSERT: {
                            if (msg.obj != null && msg.obj instanceof PaNote) {
                                helper.insert((PaNote) msg.obj);
                            }
                            break;
                        }
                        case MSG_TYPE_ROLL_BACK: {
                            helper.updateStatus(1, 0);
                            break;
                        }
                        case MSG_TYPE_DELETE: {
                            helper.deleteByStatus(1);
                            break;
                        }
                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
            handlerReady.countDown();
            Looper.loop();
        }

    }

}
