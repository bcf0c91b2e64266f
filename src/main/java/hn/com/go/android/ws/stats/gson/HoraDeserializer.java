/*
 * Trims the JSON string, splits it on colons and builds a DFHora from hours, minutes and optional
 * seconds; for example "7:05" gives DFHora(7, 5, 0).
 */
package hn.com.go.android.ws.stats.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import hn.com.go.android.sports.stats.custom_types.DFHora;

import java.lang.reflect.Type;

/**
 * Reads a DFHora from "H:MM" or "H:MM:SS"; seconds default to 0.
 */
public class HoraDeserializer implements JsonDeserializer<DFHora> {

    @Override
    public DFHora deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        String[] parts = json.getAsString().trim().split(":");
        try {
            // A wrong part count ("12" or "1:2:3:4") and a non-numeric part ("1:xx") end in the
            // same catch, so callers only see JsonParseException. Values are not range-checked:
            // "25:99" gives DFHora(25, 99, 0).
            if (parts.length < 2 || parts.length > 3)
                throw new NumberFormatException();
            int seconds = parts.length == 3 ? Integer.parseInt(parts[2]) : 0;
            return new DFHora(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), seconds);
        } catch (NumberFormatException e) {
            throw new JsonParseException("Hora invalida: " + json);
        }
    }
}
