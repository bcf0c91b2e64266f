/*
 * Builds an articles controller of a caller-chosen class by reflection in the background and
 * returns its unique articles. Any caught failure is stored in the inherited apiException, which
 * the base class delivers to the listener instead of the list.
 */
package hn.com.go.android.ws.async;

import android.util.Log;

import hn.com.go.android.tags.ArticleFieldsTags;
import hn.com.go.android.ws.endpoints.AbstractArticlesListController;
import hn.com.go.android.ws.exceptions.ApiRetrievalException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Asynchronously load and pre-process Articles data.
 */
public class AsyncArticlesListLoader extends BaseAsyncDataLoader {
    
    private final Class<? extends AbstractArticlesListController> controllerType;
    /**
     * Passed as the only constructor argument of each controller instance.
     */
    private final HashMap<String, Object> params;

    public AsyncArticlesListLoader(
            DataLoadedListener dataLoadedListener,
            Class<? extends AbstractArticlesListController> controllerType,
            HashMap<String, Object> params) {
        super(dataLoadedListener);
        this.controllerType = controllerType;
        this.params = params;
    }

    @Override
    protected Object doInBackground(Void... arg0) {
        List<HashMap<ArticleFieldsTags.HomeData, String>> articles = new ArrayList<>();
        AbstractArticlesListController articlesController;
        
        try {
            // The controller class must declare a public constructor whose single parameter type
            // is exactly HashMap, otherwise NoSuchMethodException ends up in apiException.
            Constructor<? extends AbstractArticlesListController> ctor = controllerType.getConstructor(HashMap.class);
            articlesController = ctor.newInstance(params);
            articles = articlesController.getUniqueArticles();
        } catch (InstantiationException exc) {
            // Required exception catchs
            if (exc.getCause() instanceof JSONException) {
                apiException = new ApiRetrievalException("Error al procesar datos de noticias");
                Log.e("OPSA", "Error al procesar datos de noticias", exc);
            } else {
                apiException = exc;
            }
        } catch (IllegalAccessException exc) {
            apiException = exc;
        } catch (InvocationTargetException exc) {
            // Exceptions thrown by the controller constructor arrive wrapped. An
            // ApiRetrievalException cause is reported as is, any other cause as the wrapper.
            if (exc.getCause() instanceof ApiRetrievalException) {
                apiException = (ApiRetrievalException) exc.getCause() ;
            } else {
                apiException = exc;
            }
        } catch (NoSuchMethodException exc) {
            apiException = exc;
        }
        
        // After any caught failure this is the empty list created above.
        return articles;    
    }

}
