/*
 * Counts how often each tag is used, storing the counts in a local database without blocking the
 * main thread. Each start intent carries matching arrays of tag ids and tag names. onStartCommand
 * hands them to count, which queues a task on AsyncUtil.service. That task opens tudbs.db, adds
 * one to the click count of each stored tag or inserts a new row with a count of one, then closes
 * the database and stops the service for that start id.
 */
package com.cn.yc.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.cn.yc.Model.TagCountModel;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;
import com.brinovio.util.AsyncUtil;

import java.util.ArrayList;

public class TagService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        int[] curTagId = intent.getIntArrayExtra("tagid");
        String[] curTagName = intent.getStringArrayExtra("tagname");

        // Work is queued only when both arrays hold at least one element.
        if(curTagId.length>0&&curTagName.length>0){
            count(curTagId,curTagName,startId);
        }

        return START_NOT_STICKY;

    }


    private void count(int [] curTagId,String [] curTagName,final int startId){

        final int firstLen=curTagId.length;
        final  int secondLen=curTagName.length;
        Runnable countRun=new Runnable() {
            @Override
            public void run() {
                // Ids and names are paired by index, so only the shorter array's length is walked;
                // with 3 ids and 2 names, only indexes 0 and 1 are counted.
                int maxlen;
                if(firstLen<=secondLen){
                    maxlen=firstLen;
                }else {
                    maxlen=secondLen;
                }

                LiteOrm liteOrm = LiteOrm.newCascadeInstance(TagService.this, "tudbs.db");


                for (int i=0;i<maxlen;i++){

                    // An id of 0, or a null or empty name, marks an entry that is skipped.
                    if(curTagId[i]==0){
                        continue;
                    }
                    if(curTagName[i]==null||curTagName[i].isEmpty()){
                        continue;
                    }

                    QueryBuilder qb = new QueryBuilder(TagCountModel.class).whereEquals("tagid", curTagId[i]);
                    ArrayList<TagCountModel> m = liteOrm.query(qb);

                    // For a tag already stored, the first matching row is copied with its count
                    // raised by one, for example 4 to 5, and only the click column is written
                    // back.
                    if (m!=null&&m.size()>0){
                        TagCountModel row=new TagCountModel();
                        row.setTagid(m.get(0).getTagid());
                        row.setTagname(m.get(0).getTagname());
                        row.setClick(m.get(0).getClick()+1l);
                        row.setId(m.get(0).getId());

                        ColumnsValue cv = new ColumnsValue(new String[]{"click"});
                        liteOrm.update(row,cv,ConflictAlgorithm.None);

                    }else {
                        liteOrm.insert(new TagCountModel(curTagId[i],curTagName[i],1l));
                    }


                }

                liteOrm.close();
                // Stops the service once the latest start's work is done.
                stopSelf(startId);

            }
        };

        AsyncUtil.service.submit(countRun);


    }
}
