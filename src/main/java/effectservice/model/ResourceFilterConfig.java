package effectservice.model;

import java.util.List;

/**
 * Config "video_album.resource_filter_config" (JSON): effect resources whose folder is listed here
 * are hidden from the resource lists.
 */
public class ResourceFilterConfig {

    public List<FilterItem> filters;

    public static class FilterItem {
        public String fileFolder;
    }
}
