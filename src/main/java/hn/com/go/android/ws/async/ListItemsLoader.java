package hn.com.go.android.ws.async;

import hn.com.go.android.utils.CategoryData;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Load and pre-process the items of a category.
 */
public abstract class ListItemsLoader implements Serializable {

    /**
     * Changing this breaks reading previously serialized loaders. CategoryData must itself be
     * serializable for a loader to be written.
     */
    private static final long serialVersionUID = -5544977799856134405L;
    
    protected final CategoryData category;
    
    public ListItemsLoader(CategoryData category) {
        this.category = category;
    }
    
    public CategoryData getCategory() {
        return category;
    }
    
    public String getDBIdentifier() {
        return this.getCategory().generateDatabaseID();
    }
    
    /**
     * Make the calls for fetching the data required and process it accordingly.
     */
    public abstract List<? extends Map> fetchContent();

}
