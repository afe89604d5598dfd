/*
 * Bus message carrying the list of category responses; the list is stored by reference, not
 * copied.
 */
package ua.lansaro.selfdefense.events;

import java.util.List;

import ua.lansaro.selfdefense.network.response.CategoryResponse;

public class AllVideoListEvent {
    public List<CategoryResponse> categoryResponses;

    public AllVideoListEvent(List<CategoryResponse> categoryResponses) {
        this.categoryResponses = categoryResponses;
    }
}
