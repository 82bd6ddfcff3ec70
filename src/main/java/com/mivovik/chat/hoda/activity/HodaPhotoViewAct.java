/*
 * Builds a full-screen ViewPager2 in code, one page per picture address, with no layout file. The
 * inline adapter creates a match-parent ImageView for each page, loads that position's address
 * through HodaImageLoadUtil and closes the screen on tap. The pager opens at the requested index.
 */
package com.mivovik.chat.hoda.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.base.act.HodaBaseActivity;
import com.mivovik.chat.hoda.utils.image.HodaImageLoadUtil;

import java.util.ArrayList;

/**
 * Full-screen pictures, swiped one by one; a tap closes the screen.
 */
public class HodaPhotoViewAct extends HodaBaseActivity {

    public static void start(ArrayList<String> urls, int position) {
        // The list and the start index travel as the extras hdUrls and hdPosition, which onCreate
        // reads back.
        HodaApp.instance.startActivity(new Intent(HodaApp.instance, HodaPhotoViewAct.class)
                .putStringArrayListExtra("hdUrls", urls)
                .putExtra("hdPosition", position)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> urls = getIntent().getStringArrayListExtra("hdUrls");
        ViewPager2 pager = new ViewPager2(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView imageView = new ImageView(parent.getContext());
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setOnClickListener(v -> finish());
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
                // image view.
                return new RecyclerView.ViewHolder(imageView) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Views are recycled, so every bind loads the picture for the new position into
                // the reused view.
                HodaImageLoadUtil.loadImage(HodaPhotoViewAct.this, urls.get(position), (ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return urls.size();
            }
        });
        // Set after the adapter so that the page exists, and false jumps without scrolling:
        // position 2 of three pictures opens the last one directly, while a missing extra opens
        // the first.
        pager.setCurrentItem(getIntent().getIntExtra("hdPosition", 0), false);
        setContentView(pager);
    }
}
