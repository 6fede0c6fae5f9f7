/*
 * Shows one slide of the home carousel: the category name, title and image of the m_arrayTop5
 * entry given by the "position" argument. Tapping the image stores the index of the
 * App.m_arrayRubrique entry with that item's category id in App.m_positionMasterRubrique. It then
 * opens DetailArticleActivity with itemSrc 10 and the same position.
 */
package com.obmetra.magicmaman.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmetra.magicmaman.DetailArticleActivity;
import com.obmetra.magicmaman.R;
import com.obmetra.magicmaman.conf.App;
import com.brimelia.tools.util.image.LoaderView;

public class FragmentHomeCarousselle extends Fragment implements View.OnClickListener
{	
	private App 				m_app;
	private int					m_position;
	private LoaderView			m_lvImg;
	private TextView			m_tvSection, m_tvTitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		m_app = (App) getActivity().getApplication();
		return inflater.inflate(R.layout.fragment_home_carousselle, container, false);
	}
	
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) 
    {
        super.onViewCreated(view, savedInstanceState);
        
        /* Get Position */
        m_position = getArguments().getInt("position");
        
	    m_lvImg = (LoaderView) view.findViewById(R.id.imageView_MM_home_carousselle);
	    
	    m_tvSection = (TextView) view.findViewById(R.id.textView_MM_home_carousselle_section);
	    m_tvTitle = (TextView) view.findViewById(R.id.textView_MM_home_carousselle_title);

	    // position must be a valid index into m_arrayTop5; a missing argument reads as 0.
	    m_tvSection.setText(m_app.m_arrayTop5.get(m_position).getCategoryName());
	    m_tvTitle.setText(m_app.m_arrayTop5.get(m_position).getContentName());
        
	    m_lvImg.setImage(m_app.m_arrayTop5.get(m_position).getContentImgUrl());
	    
		m_lvImg.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) 
	{
		if (v.getId() == m_lvImg.getId())
		{
			for (int i = 0; i != m_app.m_arrayRubrique.size(); i++)
			{
				// The loop doesn't break, so the last matching rubrique wins; with no match,
				// m_positionMasterRubrique keeps its old value.
				if (m_app.m_arrayRubrique.get(i).getIdRubrique() == m_app.m_arrayTop5.get(m_position).getCategoryId())
				{
                    m_app.m_positionMasterRubrique = i;
                    Log.e("MAGIC_DEBUG","categ home pick :: "+m_app.m_arrayRubrique.get(i).getLibelle());
				}
			}

			Intent m_iMenu = new Intent(getActivity(), DetailArticleActivity.class);
			// 10 is the code that FragmentGallery maps to m_arrayTop5.
			m_iMenu.putExtra("itemSrc", 10);
			m_iMenu.putExtra("position", m_position);
			getActivity().startActivity(m_iMenu);
		}
	}
}
