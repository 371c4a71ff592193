// Stands in for the Parse SDK's GetCallback: hands over the object fetched by id.
package com.parse;

public interface GetCallback<T extends ParseObject> {
    void done(T object, ParseException e);
}
