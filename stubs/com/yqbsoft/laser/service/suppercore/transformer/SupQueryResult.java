// Stand-in for the maker's laser library (not served by any registry): a page of query results.
package com.yqbsoft.laser.service.suppercore.transformer;

import com.fasterxml.jackson.annotation.JsonIgnore;
import java.util.ArrayList;
import java.util.List;
import lombok.Data;

@Data
public class SupQueryResult<T> {

    @JsonIgnore
    private List<T> list = new ArrayList<>();

    private List<T> rows;

    private long total;

    /** What the page shows: the list, unless replaced. */
    public List<T> getRows() {
        return rows != null ? rows : list;
    }
}
