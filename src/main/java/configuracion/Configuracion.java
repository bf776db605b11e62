package configuracion;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Obtiene valores de configuracion
 */
public class Configuracion {

    // Direccion del web service
    private static String direccionWebService = "";

    /**
     * The bundle is loaded when the class initializes; if configuracion/Configuracion.properties
     * is missing, the first use of the class fails.
     */
    private static final String BUNDLE_NAME = "configuracion.Configuracion";

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
            .getBundle(BUNDLE_NAME);

    private Configuracion() {
    }

    /**
     * Getter de los valores de configuracion
     * @param key clave de configuracion
     * @return valor de la clave
     */
    public static String getString(String key) {

        try {
        	System.out.println("key = " + key);
        	System.out.println(getDireccionWebService());
            // Only this key can be overridden at run time; a null or blank override falls back to
            // the bundle value.
            if (key
                    .equals("ServicioDocumentoWSServiceLocator.direccionWebService")
                    && getDireccionWebService() != null
                    && !getDireccionWebService().trim().equals(""))
                return getDireccionWebService();
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // An unknown key returns the key between exclamation marks, e.g. "!x!", instead of
            // throwing, so callers receive a non-null string.
            return '!' + key + '!';
        }
    }

    public static String getDireccionWebService() {
        return direccionWebService;
    }

    public static void setDireccionWebService(String direccionWebService) {
        if (direccionWebService != null && !direccionWebService.trim().equals("")) {
            if (!direccionWebService.endsWith("/")) {
                direccionWebService += "/";
            }
            System.out.println("Coloco la direccion del webservice "
                    + direccionWebService);
        }
        // Null or blank is stored as is, which makes getString fall back to the bundle.
        Configuracion.direccionWebService = direccionWebService;
    }

}
