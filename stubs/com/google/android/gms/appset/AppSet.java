// Stand-in for the Play services app set id client: the id is a random UUID made on the device
// once and kept in its preferences, delivered through a task completed on a worker thread.
package com.google.android.gms.appset;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

public final class AppSet {
    private AppSet() {
    }

    public static Client getClient(Context context) {
        return new Client(context.getApplicationContext());
    }

    public static final class Client {
        private final Context context;

        Client(Context context) {
            this.context = context;
        }

        public Task<Info> getAppSetIdInfo() {
            Log.d("AppSet", "getAppSetIdInfo");
            TaskCompletionSource<Info> source = new TaskCompletionSource<>();
            new Thread(() -> source.setResult(new Info(appSetId()))).start();
            return source.getTask();
        }

        private String appSetId() {
            synchronized (AppSet.class) {
                SharedPreferences prefs = context.getSharedPreferences("AppSet", Context.MODE_PRIVATE);
                String id = prefs.getString("id", null);
                if (id == null) {
                    id = UUID.randomUUID().toString();
                    prefs.edit().putString("id", id).commit();
                }
                return id;
            }
        }
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
