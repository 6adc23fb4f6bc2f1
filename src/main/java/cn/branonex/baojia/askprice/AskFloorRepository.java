package cn.branonex.baojia.askprice;

import O000000o.O00000oO.O00000Oo.O000O0OO;
import O000000o.O00000o_2;
import O000000o.O0000O0o.O0000O0o;
import O000000o.O0000O0o_2;
import O000000o.O0000o00;

import O00000Oo.O00000Oo_2;
import O00000Oo.O00000o;
import O00000Oo.O00oOooO;

import cn.branonex.baojia.api.ApiBaojia;
import cn.branonex.baojia.model.DealerData;

import com.dratetia.support.data.ApiFactory;

/**
 * Holds the last dealer list fetched by fetchAskFloor, so later screens can read it without
 * another request.
 */
public final class AskFloorRepository {

    // Shared instance, created on first access
    private static final O00000o_2 instance = O0000O0o_2.O000000o(O0000o00.SYNCHRONIZED, AskFloorRepository$InstanceFactory.INSTANCE);

    public static final Companion Companion = new Companion(null);
    private DealerData dealerData;

    public static final class Companion {
        static final O0000O0o[] $$delegatedProperties = new O0000O0o[]{(O0000O0o) O000O0OO.O000000o(new O000000o.O00000oO.O00000Oo.O00oOooO(O000O0OO.O000000o(Companion.class), "instance", "getInstance()Lcn/branonex/baojia/repository/askprice/AskFloorDialogModel;"))};

        public final AskFloorRepository getInstance() {
            O00000o_2 lazy = AskFloorRepository.instance;
            Companion companion = AskFloorRepository.Companion;
            O0000O0o property = $$delegatedProperties[0];
            return (AskFloorRepository) lazy.O000000o();
        }

        private Companion() {
        }

        public Companion(O000000o.O00000oO.O00000Oo.O0000O0o marker) {
            this();
        }
    }

    /**
     * The callback gets null on failure or on a missing body. It runs before dealerData is
     * replaced, so a requestModel call made inside it still returns the previous result.
     */
    public final void fetchAskFloor(String carId, String cityId, final Callback<DealerData> callback) {
        ApiFactory.create(ApiBaojia.class).getDealerList(carId, cityId).O000000o(new O00000o<DealerData>() {
            public void onResponse(O00000Oo_2<DealerData> call, O00oOooO<DealerData> response) {
                DealerData result = null;
                DealerData body = (response == null || response.O00000Oo() == null) ? null : response.O00000Oo();
                callback.onResult(body);
                if (!(response == null || response.O00000Oo() == null)) {
                    result = response.O00000Oo();
                }
                // A missing body stores null here and wipes any earlier result; onFailure leaves
                // the cached value untouched.
                AskFloorRepository.this.dealerData = result;
            }

            public void onFailure(O00000Oo_2<DealerData> call, Throwable th) {
                callback.onResult(null);
            }
        });
    }

    /**
     * Never fetches; returns null until a fetch has stored a result, or after clear.
     */
    public final void requestModel(Callback<DealerData> callback) {
        callback.onResult(this.dealerData);
    }

    public final void clear() {
        this.dealerData = null;
    }

    public interface Callback<T> {
        void onResult(T result);
    }
}
