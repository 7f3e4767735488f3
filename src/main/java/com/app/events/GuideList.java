/*
 * Carries a list of program guides, stored and returned by the same reference it was given.
 */
package com.app.events;

import com.app.model.ProgramGuide;

import java.util.ArrayList;

public class GuideList {

    private ArrayList<ProgramGuide> guides;

    public GuideList(ArrayList<ProgramGuide> guides) {
        this.guides = guides;
    }

    public ArrayList<ProgramGuide> getGuides() {
        return guides;
    }
}
