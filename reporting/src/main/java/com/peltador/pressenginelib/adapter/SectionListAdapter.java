/*
 * Turns the base adapter into a plain list of sections: update keeps sections that are selected
 * and have at least one article, and getView shows only each section's name. The layout and title
 * view IDs come from the constructor rather than the static fields, while the section header font
 * still comes from the base class. No rows are articles, so the per-section cap and the
 * showSections flag have no effect here.
 */
package com.peltador.pressenginelib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrivel.conmiokit.model.Section;
import com.belrivel.conmiokit.model.Storage;
import com.peltador.pressenginelib.view.FontTextView;

import java.util.List;

public class SectionListAdapter extends ArticleAdapter {

    private int ri_section_list_layout;
    private int ri_section_list_title;

    public SectionListAdapter(Context context, int attributeId_ri_section_list_layout, int attributeId_ri_section_list_title)
    {
        super(context);
        ri_section_list_layout = attributeId_ri_section_list_layout;
        ri_section_list_title = attributeId_ri_section_list_title;
    }

    @Override
    public void update(Storage db)
    {
        clearAll();
        List<String> sectionIds = db.sections(null);
        for(int i = 0; i < sectionIds.size(); i++)
        {
            Section section = db.getSection(sectionIds.get(i));

            if (sectionsIdsToShow == null || sectionsIdsToShow.indexOf(section.getSectionId()) != -1){
                // Unlike the base update, no articles are added and no cap applies; a selected
                // section with one or more articles always gets a row.
                if (section.getArticleCount() > 0)
                {
                    items.add(section);
                }
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        if(isSection(position)) {

            if (v == null)
            {
                LayoutInflater vi = LayoutInflater.from(context);
                v = vi.inflate(ri_section_list_layout, parent, false);
            }

            Section section = (Section)getItem(position);

            FontTextView headerText = (FontTextView)v.findViewById(ri_section_list_title);

            if (section == null)
                headerText.setText("No section");
            else{
                headerText.setText(checkValue(section.getName()));

                if (sectionHeaderFont != null)
                    headerText.updateTypeface(sectionHeaderFont);
            }
        }

        return v;
    }

}
