package address;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of a Kakao Local address answer (address search or coordinate to address): the documents
 * found, in the order given.
 */
public class AddressResponse {
    @Expose
    @SerializedName("documents")
    public AddressDocument[] documents;

    public AddressDocument[] getDocuments() {
        return documents;
    }
}
