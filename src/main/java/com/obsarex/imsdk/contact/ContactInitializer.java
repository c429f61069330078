package com.obsarex.imsdk.contact;

import com.hjq.http.model.ResponseClass;
import com.logan.Logger;
import com.obsarex.imsdk.contact.api.ContactGroupListApi;
import com.obsarex.jimsdk.db.DbManager;
import com.obsarex.jimsdk.db.entity.SubsetEntity;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.manager.ThreadManager;

import java.util.List;

/**
 * Loads the user's contact data from the server into the local database.
 */
public class ContactInitializer {

    /**
     * Fetches the user's contact groups in the background and stores them in place of the local
     * ones.
     */
    public static void refreshContactGroups(String userUid) {
        // The blocking request and the database write run on the thread pool, off the caller's
        // thread.
        ThreadManager.getInstance().execute(() -> {
            try {
                HttpData<List<SubsetEntity>> data = HttpEngine.execute(new ContactGroupListApi().setUserUid(userUid),
                        new ResponseClass<HttpData<List<SubsetEntity>>>() {
                        });
                DbManager.getInstance().getSubsetDao().saveSubsets(data.getData());
            } catch (Exception e) {
                // A failed request or save is only logged. The caller is not told, and the local
                // groups stay as they were.
                Logger.error("refreshContactGroups failed: " + e.getMessage());
            }
        });
    }
}
