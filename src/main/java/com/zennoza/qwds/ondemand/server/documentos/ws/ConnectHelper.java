package com.zennoza.qwds.ondemand.server.documentos.ws;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class ConnectHelper {

    /**
     * Envia los parametros por POST al servicio indicado
     * @param server host
     * @param endPoint servicio
     * @param paramsJson parametros
     * @param token token de session, se omite si es null
     * @return retorna el json contenido en el response, o null si hubo un error
     */
    public static String get(String server, String endPoint, String paramsJson, String token){
    	// Opens a new client per call and shuts its connection manager in finally, so no
    	// connection is reused between requests.
    	System.out.println("get()");
        DefaultHttpClient client = new DefaultHttpClient();
        String responseString = null;
        try {
            HttpPost request = new HttpPost(server.concat(endPoint));
            StringEntity params = new StringEntity(paramsJson);
            // The body is JSON text but is labelled form-urlencoded; the server endpoints receive
            // it under that content type.
            request.addHeader("content-type", "application/x-www-form-urlencoded");
            if (token != null) {
                request.addHeader("Authorization", token);
            }
            request.setEntity(params);
            HttpResponse response = client.execute(request);
            BasicResponseHandler brh = new BasicResponseHandler();
            // BasicResponseHandler throws for status codes of 300 and above; that exception is
            // caught below, so any HTTP error or network failure ends in a null return.
            responseString = brh.handleResponse(response);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs on success and failure alike; the client cannot be used after this.
            client.getConnectionManager().shutdown();
        }
        return responseString;
    }




}
