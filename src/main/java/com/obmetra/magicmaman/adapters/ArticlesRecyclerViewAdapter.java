package com.obmetra.magicmaman.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obmetra.magicmaman.DetailArticleActivity;
import com.obmetra.magicmaman.R;
import com.obmetra.magicmaman.conf.App;
import com.obmetra.magicmaman.models.ItemLoad;

import java.util.ArrayList;

/**
 * Adapter of a RecyclerView displaying a list of articles.<br>
 * It works together with the {@link RecyclerView.ViewHolder ViewHolder} {@link DataHolder}.<br>
 * A click on an article opens the {@link DetailArticleActivity}.
 *
 */
public class ArticlesRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

  private static final String LOG_TAG = ArticlesRecyclerViewAdapter.class.getSimpleName();

  private ArrayList<ItemLoad> mData = new ArrayList<ItemLoad>();
  private Activity mActivity;
  private App mApp;

  /**
   * Creates the adapter with the articles to display.
   *
   * @param activity activity used to load the images and to start the detail screen
   * @param data array you will bind in your adapter
   * @param app global application object
   */
  public ArticlesRecyclerViewAdapter(Activity activity,final ArrayList<ItemLoad> data, App app){
    this.mActivity = activity;
    this.mData = data;
    this.mApp = app;
    Log.d(LOG_TAG,"mData.size() : "+mData.size());
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    return new DataHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_article_data, parent, false));
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
    final ItemLoad itemLoad = mData.get(position);
    final DataHolder dataHolder = (DataHolder) holder;
    if(itemLoad != null && dataHolder != null){
      //Load the image using Glide
      Glide.with(mActivity).load(itemLoad.getContentImgUrl()).into(dataHolder.visual);
      //Set the category name
      dataHolder.category.setText(itemLoad.getCategoryName());
      //Set the title of our article
      dataHolder.title.setText(itemLoad.getContentName());
      // Click management on the item (an article)
      dataHolder.root.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // create Intent to go on the right activity
          Intent m_iMenu = new Intent(mActivity, DetailArticleActivity.class);
          m_iMenu.putExtra("itemSrc",30);
          // add extra to get the article related
          m_iMenu.putExtra("position", dataHolder.getAdapterPosition());
          mActivity.startActivity(m_iMenu);
        }
      });
    }
  }

  @Override
  public int getItemCount() {
    return mData.size();
  }


  /**
   * Keeps the views of one article cell so they can be filled for each displayed item.
   *
   */
  public static class DataHolder extends RecyclerView.ViewHolder {
    public RelativeLayout root;
    public ImageView visual; //The image of the article
    public TextView title, category; // The title of the article and its category


    public DataHolder(View v) {
      super(v);
      root = (RelativeLayout) v.findViewById(R.id.article_root);
      visual = (ImageView) v.findViewById(R.id.article_visual);
      category = (TextView) v.findViewById(R.id.article_category);
      title = (TextView) v.findViewById(R.id.article_title);
    }
  }
}
